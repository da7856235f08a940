// Stand-in for LINE login: the login screen is LineLoginActivity beside this file, and its answer
// comes back in the result intent's extras.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginApi {
    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(context, LineLoginActivity.class).putExtra("channel_id", channelId);
    }

    /** No answer at all (the screen gone without one) is an internal error. */
    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("response_code") == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null);
        }
        LineApiResponseCode code = LineApiResponseCode.valueOf(data.getStringExtra("response_code"));
        if (code != LineApiResponseCode.SUCCESS) {
            return new LineLoginResult(code, null, null);
        }
        return new LineLoginResult(code,
                new LineProfile(data.getStringExtra("user_id"), data.getStringExtra("display_name")),
                new LineCredential(new LineAccessToken(data.getStringExtra("access_token"), 30L * 24 * 3600 * 1000)));
    }
}
