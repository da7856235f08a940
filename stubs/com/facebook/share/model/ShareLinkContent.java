// Stand-in for Facebook's link content: hashtag, quote and address.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike Facebook's class, the built content has no getters; only toString reads its fields.
 */
public class ShareLinkContent {
    private final ShareHashtag hashtag;
    private final String quote;
    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        hashtag = builder.hashtag;
        quote = builder.quote;
        contentUrl = builder.contentUrl;
    }

    @Override
    public String toString() {
        return "ShareLinkContent{hashtag=" + (hashtag == null ? null : hashtag.getHashtag())
                + ", quote=" + quote + ", url=" + contentUrl + "}";
    }

    public static class Builder {
        private ShareHashtag hashtag;
        private String quote;
        private Uri contentUrl;

        public Builder setShareHashtag(ShareHashtag hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
