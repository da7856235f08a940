/*
 * Robolectric tests of IxnevioPermissionActivity's storage-permission flow. It goes from an intro
 * dialog to system requests for READ and then WRITE, shows a settings dialog after a refusal and
 * an exit dialog after a cancel, and must survive recreation. answer() plays the system screen: it
 * takes the request intent Robolectric recorded, grants if asked, and returns the names and
 * results through receiveResult.
 */
package com.ixnevio.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class IxnevioPermissionActivityTest {
    private ActivityController<IxnevioPermissionActivity> controller;
    private IxnevioPermissionActivity screen;

    /** Opens the screen on a first run: its intro dialog shows, and nothing was asked yet. */
    @Before
    public void launch() throws Exception {
        Field asked = IxnevioPermissionActivity.class.getDeclaredField("currentRequestPermission");
        asked.setAccessible(true);
        // The field is static and outlives activity instances, so without clearing it a request
        // left over from an earlier test would carry on.
        asked.set(null, null);
        controller = Robolectric.buildActivity(IxnevioPermissionActivity.class).setup();
        screen = controller.get();
    }

    /** The device is rotated: the activity is made again from its saved state. */
    private void rotate() {
        screen = controller.recreate().get();
    }

    private static void tap(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs work the click posted before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the system's permission screen, and hands its result back as Android does. */
    private String answer(boolean grant) {
        Intent asked = shadowOf(screen).getNextStartedActivity();
        // Only the first name is answered and one result is sent, so each request is expected to
        // ask for a single permission.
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
        tap(DialogInterface.BUTTON_POSITIVE);
        // Permissions are asked one at a time: READ first, and WRITE only after READ is granted.
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", answer(true));
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", answer(true));
        assertEquals(GameCenterActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusingLeadsToTheSettingsDialogAndCancelThereToTheExitDialog() {
        tap(DialogInterface.BUTTON_POSITIVE);
        answer(false);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(LanguageConfig.permissionRefulsedToast, shadowOf(settings).getMessage());
        // Cancelling the settings dialog leads to the permissionEndWithFailed exit dialog.
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(LanguageConfig.permissionEndWithFailed,
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void aRotationNeitherLosesTheFlowNorSkipsTheLaterSettingsResult() {
        AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
        rotate();
        // The recreated activity shows its own intro dialog, not the old instance's.
        assertNotSame(intro, ShadowAlertDialog.getLatestAlertDialog());
        tap(DialogInterface.BUTTON_POSITIVE);
        rotate();
        // The request asked again while the first is on screen comes back empty, as a refusal.
        AlertDialog settingsDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(LanguageConfig.permissionRefulsedToast, shadowOf(settingsDialog).getMessage());
        // The settings dialog must be a live, shown dialog after the second recreation.
        assertTrue(settingsDialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        answer(false);
        tap(DialogInterface.BUTTON_POSITIVE);
        // The positive button on the settings dialog opens this app's details page in system
        // settings.
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // Settings returns RESULT_CANCELED even though READ was granted there; the screen must
        // recheck and go on to ask for WRITE.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", answer(true));
    }
}
