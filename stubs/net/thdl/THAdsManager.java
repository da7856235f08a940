// Stand-in for the ad SDK: no ads are loaded or shown; each call is only printed.
package net.thdl;

import android.app.Activity;

public class THAdsManager {
    public static void a(Activity activity) {
        System.out.println("THAdsManager.a(" + activity.getClass().getSimpleName() + ")");
    }

    public static void b(String placement) {
        System.out.println("THAdsManager.b(" + placement + ")");
    }
}
