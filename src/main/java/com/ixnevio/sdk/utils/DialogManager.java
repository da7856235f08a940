/*
 * Shows Android dialogs from static helpers: progress dialogs are tracked in one field so a new
 * one first closes the old, while notices are alerts nothing keeps.
 */
package com.ixnevio.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.ixnevio.gamecenter.LanguageConfig;

/**
 * One progress dialog at a time, and plain notices with a confirm button.
 */
public class DialogManager {
    /**
     * The open progress dialog, or null; dismiss clears it.
     */
    private static ProgressDialog progress;

    public static void showProgress(Activity activity, String title, String message, boolean indeterminate, boolean cancelable) {
        // Closes any earlier progress dialog so at most one is tracked and a later dismiss can
        // reach it.
        dismiss();
        progress = ProgressDialog.show(activity, title, message, indeterminate, cancelable);
    }

    public static void dismiss() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    /** iconId 0 shows no icon. */
    public static void showDialog(Context context, String title, String message, int iconId) {
        new AlertDialog.Builder(context).setIcon(iconId).setTitle(title).setMessage(message)
                .setPositiveButton(LanguageConfig.sure, null).show();
    }
}
