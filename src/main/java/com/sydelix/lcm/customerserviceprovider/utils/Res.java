package com.sydelix.lcm.customerserviceprovider.utils;

import android.content.Context;

/**
 * Looks the app's strings and view ids up by name.
 */
public class Res {
    public static String getString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
