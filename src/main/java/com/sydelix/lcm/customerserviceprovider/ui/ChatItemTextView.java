/*
 * Builds chat rows. inflateRow, which the picture row also uses, inflates a named layout into the
 * row. For the player's messages it moves the content to the end and swaps in the player's avatar;
 * other sources keep the layout's own placement and avatar.
 */
package com.sydelix.lcm.customerserviceprovider.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dena.lcm.photopicker.utils.LCMResource;

/**
 * A text row of the chat; the player's own messages (source 0) stand on the right.
 */
public class ChatItemTextView extends FrameLayout {
    public ChatItemTextView(Context context, int source) {
        super(context);
        inflateRow(this, "chat_item_text", source);
    }

    static void inflateRow(FrameLayout row, String layout, int source) {
        LCMResource r = LCMResource.getInstance(row.getContext());
        // attachToRoot true makes the inflated layout the row's child, so findViewById on the row
        // finds its views.
        LayoutInflater.from(row.getContext()).inflate(r.getLayoutForId(layout), row, true);
        if (source == 0) {
            ((LinearLayout) row.findViewById(r.getId("chat_row"))).setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            ((ImageView) row.findViewById(r.getId("chat_iv_avater"))).setImageResource(row.getResources()
                    .getIdentifier("chat_avatar_player", "drawable", row.getContext().getPackageName()));
        }
    }
}
