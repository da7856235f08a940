/*
 * Resolves the app's layout and view ids from their resource names through one shared instance,
 * answering 0 for a name the package lacks.
 */
package com.dena.lcm.photopicker.utils;

import android.content.Context;

/**
 * Looks the app's layouts and view ids up by name.
 */
public class LCMResource {
    private static LCMResource instance;
    private final Context context;

    private LCMResource(Context context) {
        this.context = context;
    }

    /**
     * The first caller's application context is kept for all later calls, whatever context they
     * pass.
     */
    public static LCMResource getInstance(Context context) {
        if (instance == null) {
            instance = new LCMResource(context.getApplicationContext());
        }
        return instance;
    }

    public int getLayoutForId(String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public int getId(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
