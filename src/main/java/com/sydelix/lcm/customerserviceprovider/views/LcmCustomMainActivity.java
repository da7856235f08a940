/*
 * Hosts the chat fragment full-screen, passing the domain extra through as its "domain" argument.
 */
package com.sydelix.lcm.customerserviceprovider.views;

import android.app.Activity;
import android.os.Bundle;

/**
 * The customer-service screen: the chat with the server named by the "domain" extra.
 */
public class LcmCustomMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the existing fragment, so only a first
        // start adds one; adding again would stack two chats.
        if (savedInstanceState == null) {
            LcmChatFragment chat = new LcmChatFragment();
            Bundle args = new Bundle();
            args.putString("domain", getIntent().getStringExtra("domain"));
            chat.setArguments(args);
            getFragmentManager().beginTransaction().replace(android.R.id.content, chat).commit();
        }
    }
}
