/*
 * Runs LINE login through LineSocialProvider under Robolectric, with the test acting as the
 * OnGetSocialAccount listener that records the account or the error code. login starts the
 * provider, builds the login screen from the intent the host was asked to start, clicks one of its
 * buttons, and feeds the screen's result back through onActivityResult. The test covers a success,
 * a cancel, a canceled result with an empty intent, and a null activity.
 */
package com.sydelix.lcm.socialprovider.lineprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.linecorp.linesdk.auth.LineLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LineSocialProviderTest implements OnGetSocialAccount {
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final LineSocialProvider provider = new LineSocialProvider(host);
    /**
     * account and errorCode keep the last callback and are never reset, so each error check relies
     * on the call before it overwriting errorCode.
     */
    private JSONObject account;
    private int errorCode;

    @Override
    public void onGetSocialAccountSuccess(JSONObject account) {
        this.account = account;
    }

    @Override
    public void onGetSocialAccountError(int code, String message) {
        errorCode = code;
    }

    /** Starts LINE login, taps the login screen's button (0 log in, 1 cancel), hands the answer back. */
    private void login(int button) {
        // The channel id is the second argument; the expected user id is "U" followed by this id.
        provider.getSocialAccount(host, "1650000000", this);
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        // Building the screen from the captured intent passes the channel id extra along.
        LineLoginActivity screen = Robolectric.buildActivity(LineLoginActivity.class, asked.intent).setup().get();
        ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(button).performClick();
        // The result code and intent are read from the finished screen, as Android would hand them
        // to the host.
        provider.onActivityResult(host, asked.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void lineLoginAnswersTheAccountOrTheErrorCode() throws Exception {
        login(0);
        assertEquals("U1650000000", account.getString("userId"));
        assertEquals("LINE user", account.getString("display_name"));
        // The token is random, so only its presence is checked.
        assertFalse(account.getJSONObject("accessToken").getString("tokenString").isEmpty());

        login(1);
        assertEquals(LineSocialProvider.ErrorCode.LOGIN_CANCELED, errorCode);
        // A canceled result whose empty intent has no response code must give LOGIN_FAILED, not
        // LOGIN_CANCELED as the cancel button does.
        provider.onActivityResult(host, 1, Activity.RESULT_CANCELED, new Intent());
        assertEquals(LineSocialProvider.ErrorCode.LOGIN_FAILED, errorCode);
        // A null activity is rejected at once with PARAM_ERROR, and no result is fed back.
        provider.getSocialAccount(null, "1650000000", this);
        assertEquals(LineSocialProvider.ErrorCode.PARAM_ERROR, errorCode);
    }
}
