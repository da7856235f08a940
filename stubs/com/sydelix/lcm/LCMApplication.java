// Stand-in for the platform SDK's Application: it hands out the token of the signed-in user.
package com.sydelix.lcm;

import android.app.Application;

import com.sydelix.lcm.sdk.LCMSDK;

public class LCMApplication extends Application {
    public String getAccessToken() {
        return LCMSDK.getAccessToken();
    }
}
