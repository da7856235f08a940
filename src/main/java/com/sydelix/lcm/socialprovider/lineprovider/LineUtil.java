/*
 * Drives the LINE login flow on one shared instance: setLineId stores the channel id,
 * authorization stores the callback and launches the LINE login intent with request code 1, and
 * doLinkResult later decodes the returned intent and reports either a JSON user or an error code.
 * The callback and channel id stay in fields between these calls, so doLinkResult reports through
 * whichever callback was last given to authorization. Static helpers show toasts.
 */
package com.sydelix.lcm.socialprovider.lineprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

public class LineUtil {

    private static final String TAG = LineUtil.class.getSimpleName();
    private Activity mActivity = null;
    private static LineUtil instance;
    private OnGetSocialAccount mOnGetSocialAccount;
    private String CHANNEL_ID;
    private SPResource R;
    private static final int REQUEST_CODE = 1;

    private LineUtil(Activity activity) {
        SPLog.d(TAG, "Instantiate " + TAG);
        this.mActivity = activity;
        R = SPResource.getInstance(activity);
    }

    /**
     * The first activity passed is kept for the life of the static instance; later calls with
     * another activity still return the instance bound to the first one, and authorization
     * launches from it.
     */
    public static LineUtil getInstance(Activity activity) {
        if (instance == null) {
            instance = new LineUtil(activity);
        }
        return instance;
    }

    public void setLineId(String socialId) {
        CHANNEL_ID = socialId;
    }

    /**
     * If building or starting the intent throws, the error is only logged and the callback is
     * never told.
     */
    public void authorization(OnGetSocialAccount onGetSocialAccount) {
        SPLog.d(TAG, "authorization");
        this.mOnGetSocialAccount = onGetSocialAccount;

        try {
            Intent loginIntent = LineLoginApi.getLoginIntent(mActivity, CHANNEL_ID);
            mActivity.startActivityForResult(loginIntent, REQUEST_CODE);
        } catch(Exception e){
            SPLog.e("ERROR", e.toString());
        }
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, int res) {
        Toast.makeText(context, res, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, int res) {
        Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
    }

    public void doLinkResult(int requestCode, Intent data) {

        // Only request code 1 is handled; any other code is logged and the callback is not called.
        if (requestCode != REQUEST_CODE) {
            SPLog.e(TAG, "unsuppoorted Request!");
        } else {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            SPLog.d(TAG, "--------------------------");
            SPLog.d(TAG, "" + result);
            SPLog.d(TAG, "--------------------------");
            String msg;

            // SUCCESS builds a LineGraphUser from the credential's access token and the profile's
            // id and display name, then passes its JSON to onGetSocialAccountSuccess; CANCEL maps
            // to LOGIN_CANCELED and every other response code to LOGIN_FAILED.
            switch (result.getResponseCode()) {
                case SUCCESS:

                    // With no stored callback a successful login is dropped without a log line,
                    // unlike the CANCEL and failure branches.
                    if(mOnGetSocialAccount != null) {
                        // Any exception in this block, including one thrown by
                        // onGetSocialAccountSuccess itself, becomes a CALLBACK_ERROR call; a null
                        // result from toJson is still passed on as success.
                        try {
                            LineAccessToken accessToken = result.getLineCredential().getAccessToken();
                            String userId = result.getLineProfile().getUserId();
                            String displayName = result.getLineProfile().getDisplayName();
                            LineGraphUser gUser = new LineGraphUser(accessToken, userId, displayName);
                            mOnGetSocialAccount.onGetSocialAccountSuccess(gUser.toJson());
                        } catch (Exception e){
                            String errMsg = "mOnGetSocialAccount cannot be null!";
                            mOnGetSocialAccount.onGetSocialAccountError(LineSocialProvider.ErrorCode.CALLBACK_ERROR, errMsg);
                        }
                    }
                    break;
                case CANCEL:
                    msg = "User canceled";
                    SPLog.d(TAG, msg);
                    if(mOnGetSocialAccount != null) {
                        mOnGetSocialAccount.onGetSocialAccountError(LineSocialProvider.ErrorCode.LOGIN_CANCELED, msg);
                    } else {
                        String errMsg = "mOnGetSocialAccount cannot be null!";
                        SPLog.e(TAG, errMsg);
                    }
                    break;

                default:
                    msg = "login failed";
                    SPLog.d(TAG, msg);
                    if(mOnGetSocialAccount != null) {
                        mOnGetSocialAccount.onGetSocialAccountError(LineSocialProvider.ErrorCode.LOGIN_FAILED, msg);
                    } else {
                        String errMsg = "mOnGetSocialAccount cannot be null!";
                        SPLog.e(TAG, errMsg);
                    }
            }
        }
    }

}
