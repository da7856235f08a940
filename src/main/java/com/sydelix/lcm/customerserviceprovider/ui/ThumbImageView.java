package com.sydelix.lcm.customerserviceprovider.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.File;

/**
 * A chat picture, loaded through Glide from the phone or from the server.
 */
public class ThumbImageView extends ImageView {
    public ThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAsPath(String path) {
        Glide.with(getContext()).load(new File(path)).into(this);
    }

    public void loadAsHttp(GlideUrl url) {
        Glide.with(getContext()).load(url).into(this);
    }
}
