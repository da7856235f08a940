package com.sydelix.lcm.socialprovider.lineprovider;

import android.content.Context;

/**
 * The social provider's handle on the app's resources, one for the process; the LINE provider
 * looks none up.
 */
public class SPResource {
    private static SPResource instance;

    private SPResource() {
    }

    public static synchronized SPResource getInstance(Context context) {
        if (instance == null) {
            instance = new SPResource();
        }
        return instance;
    }
}
