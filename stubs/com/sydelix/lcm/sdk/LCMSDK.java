// Stand-in for the platform SDK's core (sign-in, session and customer service). Sign-in answers
// a user and a fresh token at once; nothing is sent to a platform server.
package com.sydelix.lcm.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.sydelix.lcm.customerserviceprovider.CustomerServiceProvider;

import com.sydelix.lcm.sdk.announcement.LCMAnnouncement;
import com.sydelix.lcm.sdk.bank.VCBundle;
import com.sydelix.lcm.sdk.user.User;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

public class LCMSDK {
    private static EventHandler eventHandler;
    private static String accessToken;

    public interface EventHandler {
        void onInitComplete(LCMInitializer lcmInitialization);
        void onActivation(com.sydelix.lcm.sdk.activation.LCMActivation activation);
        void onAnnouncement(LCMAnnouncement announcement);
        void onLoginComplete(String accessToken, User user);
        void onLogoutComplete(String accessToken);
        void onRemoteMessage(String messageId, String extras);
        void onSessionError(LCMError lcmError);
        void onSessionUpdate(String sessionId, User user);
        void onUpdate(com.sydelix.lcm.sdk.update.LCMUpdater updater);
        void onQuitComplete(String result);
    }

    public interface OnRepayListener {
        void onError(int errorCode, String errorMsg);
        void onComplete(String transactionId, JSONObject jo);
    }

    public static void init(Activity activity, EventHandler handler) {
        eventHandler = handler;
        handler.onInitComplete(new LCMInitializer());
    }

    public static void login() {
        accessToken = UUID.randomUUID().toString();
        eventHandler.onLoginComplete(accessToken, new User(10001));
    }

    public static void logout() {
        String old = accessToken;
        accessToken = null;
        eventHandler.onLogoutComplete(old);
    }

    public static void quit() {
        if (eventHandler != null) {
            eventHandler.onQuitComplete("quit");
        }
    }

    public static String getAccessToken() {
        return accessToken;
    }

    /** No announcement is waiting after login. */
    public static void checkAnnouncement() {
        eventHandler.onAnnouncement(new LCMAnnouncement(
                new LCMError(LCMError.ErrorType.ANNOUNCEMENT_NONE_ERROR, 0, "no announcement")));
    }

    /** Nothing was bought, so nothing waits to be repaid. */
    public static void recover(Activity activity, List<VCBundle> bundles, OnRepayListener listener) {
    }

    public static void setExtra(String event, String extra) {
        System.out.println("LCMSDK.setExtra(" + event + ", " + extra + ")");
    }

    /** Opens the customer-service chat with the server that the manifest's LCM_CS_DOMAIN names. */
    public static void showCS(Activity activity) {
        CustomerServiceProvider provider = CustomerServiceProvider.getInstance(activity);
        try {
            provider.setDomain(activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("LCM_CS_DOMAIN"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        provider.showCS(activity);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onNewIntent(Context context, Intent intent) {
    }
}
