/*
 * Builds a chat picture row from the shared row layout. On a tap, it copies whatever the picture
 * view currently draws into a bitmap for ImageScaleDialog.
 */
package com.sydelix.lcm.customerserviceprovider.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dena.lcm.photopicker.utils.LCMResource;

/**
 * A picture row of the chat; a tap on the picture shows it large.
 */
public class ChatItemImageView extends FrameLayout {
    public ChatItemImageView(Context context, int source) {
        super(context);
        ChatItemTextView.inflateRow(this, "chat_item_image", source);
        final ImageView picture = findViewById(LCMResource.getInstance(context).getId("chat_iv_image"));
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ImageScaleDialog(getContext()).setImageBitmap(toBitmap(picture.getDrawable())).show();
            }
        });
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // No drawable, or one without its own size (a plain color reports -1), gives null;
        // createBitmap rejects a width or height of zero or less.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // A drawable paints only within its bounds, so they are set to the whole bitmap; a 200 by
        // 100 picture yields a 200 by 100 bitmap.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
