package com.dena.lcm.photopicker.utils;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

/**
 * A picture address that Glide fetches with the bearer token.
 */
public class CustomGlideUrl extends GlideUrl {
    public CustomGlideUrl(String url, String accessToken) {
        super(url, new LazyHeaders.Builder().addHeader("Authorization", "Bearer " + accessToken).build());
    }
}
