// Stand-in for Facebook's share dialog: showing it posts at once and answers the registered
// callback on the main thread.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.UUID;

public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        System.out.println("Facebook share: " + content);
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString())));
    }
}
