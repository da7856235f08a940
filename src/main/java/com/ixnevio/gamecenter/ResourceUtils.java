/*
 * Turns a resource name into its generated id, looking only in this app's package; Android's
 * getIdentifier gives 0 when no string or drawable has that name.
 */
package com.ixnevio.gamecenter;

import android.content.Context;

/**
 * Looks resources up by name in the application's package.
 */
public class ResourceUtils {
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
