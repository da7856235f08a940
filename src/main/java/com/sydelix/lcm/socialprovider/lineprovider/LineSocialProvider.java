/*
 * Entry point for a host activity: getSocialAccount checks its arguments and passes the channel id
 * and callback to the LineUtil singleton to start LINE login, and the host must forward its
 * onActivityResult here so the login result reaches that callback. The other lifecycle hooks only
 * log.
 */
package com.sydelix.lcm.socialprovider.lineprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LineSocialProvider {

    /**
     * Codes passed as the first argument of onGetSocialAccountError, both by this class and by
     * LineUtil.
     */
    public static class ErrorCode{
        public static int PARAM_ERROR = 701;
        public static int LOGIN_FAILED = 702;
        public static int FETCH_USER_INFO_FAILED = 703;
        public static int LOGIN_CANCELED = 704;
        public static int CALLBACK_ERROR = 705;
    }
    private OnGetSocialAccount onGetSocialAccount;
    private static SPResource R;
    private static final String TAG = LineSocialProvider.class.getSimpleName();

    /**
     * SPLog.init runs here, so SPLog.d and SPLog.i stay silent until a provider has been
     * constructed.
     */
    public LineSocialProvider(Activity activity){
        SPLog.init(activity);
        R = SPResource.getInstance(activity);
    }

    /**
     * Login starts only when both activity and callback are non-null; a null activity with a
     * callback yields PARAM_ERROR, and a null callback only shows a toast or logs.
     */
    public void getSocialAccount(Activity activity, String socialAppid,
                                 OnGetSocialAccount onGetSocialAccount) {
        SPLog.d(TAG, "invoke getSocialAccount()");
        this.onGetSocialAccount = onGetSocialAccount;
        if ((activity == null) && (onGetSocialAccount != null)) {
            onGetSocialAccount.onGetSocialAccountError(ErrorCode.PARAM_ERROR, "activity could not be null.");
        } else if ((activity != null) && (onGetSocialAccount == null)) {
            LineUtil.showLongToast(activity, "onGetSocialAccount could not be null.");
        } else if ((activity == null) && (onGetSocialAccount == null)) {
            SPLog.e(TAG, "both activity and onGetSocialAccount counld not be null.");
        } else {
            doLink(activity, socialAppid, onGetSocialAccount);
        }
    }

    /**
     * setLineId must come first, because authorization reads the stored channel id when it builds
     * the login intent.
     */
    private void doLink(Activity activity, String socialAppid,
                        OnGetSocialAccount onGetSocialAccount) {
        SPLog.d(TAG, "do link to line");
        LineUtil.getInstance(activity).setLineId(socialAppid);
        LineUtil.getInstance(activity).authorization(onGetSocialAccount);
    }

    /**
     * resultCode is not used; LineUtil filters on requestCode and reads the outcome from data.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SPLog.d(TAG, "onActivityResult");
        LineUtil.getInstance(activity).doLinkResult(requestCode, data);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        SPLog.d(TAG, "onSaveInstanceState");
    }

    public void onResume(Activity activity) {
        SPLog.d(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        SPLog.d(TAG, "onPause");
    }

}
