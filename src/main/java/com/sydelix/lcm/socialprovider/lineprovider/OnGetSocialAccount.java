package com.sydelix.lcm.socialprovider.lineprovider;

import org.json.JSONObject;

/**
 * How the platform hears the LINE account: the user's JSON, or an error code of
 * LineSocialProvider.ErrorCode with its message.
 */
public interface OnGetSocialAccount {
    void onGetSocialAccountSuccess(JSONObject account);

    void onGetSocialAccountError(int code, String message);
}
