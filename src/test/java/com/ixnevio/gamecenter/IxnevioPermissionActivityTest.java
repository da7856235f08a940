package com.ixnevio.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IxnevioPermissionActivityTest {
    private IxnevioPermissionActivity screen;

    @Before
    public void launch() {
        screen = Robolectric.buildActivity(IxnevioPermissionActivity.class).setup().get();
        tap(DialogInterface.BUTTON_POSITIVE);
    }

    private static void tap(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the system's permission screen, and hands its result back as Android does. */
    private String answer(boolean grant) {
        Intent asked = shadowOf(screen).getNextStartedActivity();
        String[] permissions = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
        return permissions[0];
    }

    @Test
    public void grantingBothStoragePermissionsOpensTheGame() {
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", answer(true));
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", answer(true));
        assertEquals(GameCenterActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusingLeadsToTheSettingsDialogAndCancelThereToTheExitDialog() {
        answer(false);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(LanguageConfig.permissionRefulsedToast, shadowOf(settings).getMessage());
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(LanguageConfig.permissionEndWithFailed,
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
