/*
 * Filters Android logging by level: warnings and errors always reach android.util.Log, while debug
 * and info output is off until init turns both on together. init takes the switch from a private
 * SharedPreferences entry when one is set, and otherwise from the app's manifest meta-data.
 */
package com.sydelix.lcm.socialprovider.lineprovider;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class SPLog {
    private static boolean debug = false;
    private static boolean warning = true;
    private static boolean error = true;
    private static boolean info = false;
    public static final String DEBUG_CONFIG_NAME = "dena_lcm_debug_log.cfg";
    public static final String DEBUG_MODE = "lcm_debug_mode";

    public static void init(Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences(DEBUG_CONFIG_NAME, Context.MODE_PRIVATE);
        String debugMode = prefs.getString(DEBUG_MODE, "");
        boolean isDebug = false;
        try {
            // A non-empty stored string wins: Boolean.parseBoolean makes "true" in any letter case
            // enable debug, and anything else, such as "yes" or "1", disable it; the outcome is
            // logged at error level.
            if (!TextUtils.isEmpty(debugMode)) {
                isDebug = Boolean.parseBoolean(debugMode);
                Log.e("SPLog", "debug mode:" + String.valueOf(isDebug));
            } else {
                // Without a stored value the manifest boolean meta-data "debugLog" decides, and a
                // missing key reads as false.
                ApplicationInfo appInfo = activity.getPackageManager()
                        .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    isDebug = appInfo.metaData.getBoolean("debugLog");
                } else {
                    Log.e("SPLog", "no meta-data 'debugLog' set, please check your AndroidManifest.xml");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SPLog", "no debug log");
        }
        // If the package lookup failed, isDebug is still false here, so debug and info are
        // switched off even if an earlier init had turned them on.
        debug = isDebug;
        info = isDebug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable cause) {
        if (debug) {
            Log.d(tag, msg, cause);
        }
    }

    public static void w(String tag, String msg) {
        if (warning) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable cause) {
        if (warning) {
            Log.w(tag, msg, cause);
        }
    }

    public static void e(String tag, String msg) {
        if (error) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable cause) {
        if (error) {
            Log.e(tag, msg, cause);
        }
    }

    public static void i(String tag, String msg) {
        if (info) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable cause) {
        if (info) {
            Log.i(tag, msg, cause);
        }
    }
}
