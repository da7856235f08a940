/*
 * Static helpers for the push provider: whether this app's own process is in the foreground, a
 * random int drawn from a closed range, and the app's display label.
 */
package com.sydelix.lcm.pushmessageprovider.fcm.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class FcmProviderUtil {
    /** True when this app's process runs in the foreground. */
    public static boolean isAppRunningForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which is answered as not in the foreground.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only a process whose name equals the package name counts, and only at
                // IMPORTANCE_FOREGROUND, so merely visible or service importance gives false.
                if (process.processName.equals(context.getPackageName())
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A random whole number from min to max, both included. */
    public static int genRandomInt(int min, int max) {
        // The bound is computed as a long so max - min + 1 cannot overflow; min 3, max 5 gives
        // bound 3 and results 3 to 5, while max below min makes the bound non-positive and
        // nextLong throws.
        return min + (int) ThreadLocalRandom.current().nextLong((long) max - min + 1);
    }

    public static CharSequence getApplicationName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
    }
}
