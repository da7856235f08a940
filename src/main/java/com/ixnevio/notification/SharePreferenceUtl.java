/*
 * Offers static helpers over app-private SharedPreferences. Each call looks up its file by name.
 * Each write opens a new editor, applies one change and commits it. Callers choose the keys in
 * "com.ixnevio", and that file can hold both boolean and string values, which getKeyValues returns
 * together. No instance state exists, and the only static state is the two file names.
 */
package com.ixnevio.notification;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Wraps three preference files: "com.ixnevio" for timed content and flags, "language", and "NUM"
 * for a single counter. Every write uses commit, which writes synchronously; its result is
 * ignored.
 */
public class SharePreferenceUtl
{
    /**
     * Non-final, so the file name could be reassigned at runtime, and every method that uses this
     * field would follow it.
     */
    private static String DB_name = "com.ixnevio";

    private static String LANGUAGE = "language";

    /**
     * Returns the boolean stored under the given key, or false if the key was never written.
     */
    public static boolean showFirstDialog(Context context, String time) {
        SharedPreferences sp = context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
        return sp.getBoolean(time, false);
    }

    public static void putValue(Context context, String time, boolean content) {
        SharedPreferences.Editor sp = context.getSharedPreferences(DB_name,
                Context.MODE_PRIVATE).edit();
        sp.putBoolean(time, content);
        sp.commit();
    }

    /**
     * Returns devValue when the key is absent from the "language" file.
     */
    public static String getLanguageValue(Context context, String key,String devValue) {
        SharedPreferences sp = context.getSharedPreferences(LANGUAGE, Context.MODE_PRIVATE);
        return sp.getString(key, devValue);
    }

    public static void putLanguageValue(Context context, String key, String content) {
        SharedPreferences.Editor sp = context.getSharedPreferences(LANGUAGE, Context.MODE_PRIVATE).edit();
        sp.putString(key, content);
        sp.commit();
    }

    /**
     * Uses the same file as the boolean overload. Writing a string under a key that holds a
     * boolean replaces it.
     */
    public static void putValue(Context context, String time, String content) {
        SharedPreferences.Editor sp = context.getSharedPreferences(DB_name,
                Context.MODE_PRIVATE).edit();
        sp.putString(time, content);
        sp.commit();
    }

    /**
     * Returns every entry in "com.ixnevio". The cast is unchecked, so booleans written by putValue
     * arrive as Boolean objects in this map.
     */
    public static Map<String, String> getKeyValues(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DB_name, Context.MODE_PRIVATE);
        return (Map<String, String>) sp.getAll();
    }

    /**
     * Removing a key that is not present changes nothing.
     */
    public static void removeKey(Context context, String key) {
        SharedPreferences.Editor sp = context.getSharedPreferences(DB_name,
                Context.MODE_PRIVATE).edit();
        sp.remove(key);
        sp.commit();
    }

    public static void clear(Context context) {
        SharedPreferences.Editor sp = context.getSharedPreferences(DB_name,
                Context.MODE_PRIVATE).edit();
        // Removes every key in "com.ixnevio", not only scheduled content.
        sp.clear();
        sp.commit();
    }

    public static void putNUMValue(Context context, int num) {
        SharedPreferences.Editor sp = context.getSharedPreferences("NUM",
                Context.MODE_PRIVATE).edit();
        sp.putInt("num", num);
        sp.commit();
    }

    /**
     * Returns 0 when no counter has been stored or after clearNum.
     */
    public static int getNUMValue(Context context) {
        SharedPreferences sp = context.getSharedPreferences("NUM", Context.MODE_PRIVATE);
        int num = sp.getInt("num", 0);
        return num;
    }

    /**
     * Empties the whole "NUM" file, so the next getNUMValue returns 0.
     */
    public static void clearNum(Context context) {
        SharedPreferences.Editor sp = context.getSharedPreferences("NUM",
                Context.MODE_PRIVATE).edit();
        sp.clear();
        sp.commit();
    }
}
