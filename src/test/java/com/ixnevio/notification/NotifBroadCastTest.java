/*
 * Checks under Robolectric that a broadcast with the reminder action posts a notification only
 * while the app's process is not in front. remind sends the broadcast with title and content
 * extras, then drains the main looper so the receiver has run before anything is asserted. inFront
 * fakes the ActivityManager's task and process lists. The one test calls inFront before each
 * remind, and the notification count it checks is cumulative across both sends.
 */
package com.ixnevio.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixnevio.gamecenter.GameCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NotifBroadCastTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void remind() {
        app.sendBroadcast(new Intent("com.ixnevio.notification").putExtra("title", "Ixnevio").putExtra("content", "Come back"));
        // sendBroadcast only queues delivery on the main looper, so without idle() the receiver
        // would not have run yet and no notification would be found.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** This app's process, in front or not, with its task still there as Android 5.0+ lists it. */
    private void inFront(boolean front) {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, GameCenterActivity.class);
        // Each call replaces the task list with this single entry, so switching between front and
        // back does not pile up tasks.
        shadowOf(manager).setTasks(Collections.singletonList(task));
        // The process is named after the package, with pid 1 and no package list; only its
        // importance changes between calls.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(manager).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void reminderPostsANotificationThatOpensTheGameUnlessTheAppIsOnTop() {
        inFront(false);
        remind();
        // With the process cached, exactly one notification is expected from the first broadcast.
        assertEquals(1, shadowOf(notifications).size());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // The notification text comes from the broadcast's "content" extra, not its "title".
        assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TEXT));
        // Tapping must open GameCenterActivity, so the component of the intent saved in
        // contentIntent is compared by class name.
        assertEquals(GameCenterActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        inFront(true);
        remind();
        // The count stays at 1: the first notification is still posted, and the second broadcast,
        // sent with the app in front, added nothing.
        assertEquals(1, shadowOf(notifications).size());
    }
}
