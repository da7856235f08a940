/*
 * Calls LCMFirebaseMessagingService's callbacks directly and checks where a push goes. With the
 * app's process in front, the data is rebroadcast as lcm.gcm.action.message_received and nothing
 * is notified. In the background, a notification is posted on a channel named after the package
 * and a row is written to FCMDBHelper's table. The deleted, sent and send-error callbacks each
 * broadcast one intent. inFront fakes the process list, push builds a RemoteMessage from key and
 * value pairs, and broadcasts returns every intent the app has sent so far, in order.
 */
package com.sydelix.lcm.pushmessageprovider.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LCMFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Built through Robolectric with create() so the service's onCreate has run and it has a
     * context before any callback is called.
     */
    private final LCMFirebaseMessagingService service = Robolectric.buildService(LCMFirebaseMessagingService.class).create().get();

    private void inFront(boolean front) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Only the process list is faked here; unlike the notification test, no task list is set.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /**
     * Arguments alternate key, value; an odd count throws at data[i + 1]. For example
     * push("message", "Come back", "extras", "{}") gives two data entries, with "from" set to
     * "lcm" as the sender.
     */
    private static RemoteMessage push(String... data) {
        Bundle extras = new Bundle();
        extras.putString("from", "lcm");
        for (int i = 0; i < data.length; i += 2) {
            extras.putString(data[i], data[i + 1]);
        }
        return new RemoteMessage(extras);
    }

    /**
     * The list is cumulative, so in the last test indexes 0, 1 and 2 follow the order of the three
     * callback calls.
     */
    private List<Intent> broadcasts() {
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void aPushWithTheAppInFrontIsBroadcast() {
        inFront(true);
        // The extras value is a JSON string and must reach the broadcast unchanged.
        service.onMessageReceived(push("message", "Event starts now", "extras", "{\"event\":1}"));
        Intent sent = broadcasts().get(0);
        assertEquals("lcm.gcm.action.message_received", sent.getAction());
        assertEquals("lcm", sent.getStringExtra("extra_from"));
        assertEquals("Event starts now", sent.getStringExtra("extra_message"));
        assertEquals("{\"event\":1}", sent.getStringExtra("extra_extras"));
        // Nothing is notified while the app is in front.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aPushInTheBackgroundIsNotifiedAndStoredUnderTheNotificationsId() {
        inFront(false);
        service.onMessageReceived(push("message", "Come back", "extras", "{}"));
        // In the background nothing is broadcast at all.
        assertTrue(broadcasts().isEmpty());
        StatusBarNotification shown = notifications.getActiveNotifications()[0];
        assertEquals("Come back", shown.getNotification().extras.getString("android.text"));
        // The channel's id is the package name, and its visible name is checked.
        assertEquals("Ixnevio Game Center", notifications.getNotificationChannel(app.getPackageName()).getName());
        // The tap intent is resolved through the package manager rather than read from its
        // component, so it may be implicit or explicit as long as it reaches
        // IxnevioPermissionActivity.
        Intent tap = shadowOf(shown.getNotification().contentIntent).getSavedIntent();
        assertEquals("com.ixnevio.gamecenter.IxnevioPermissionActivity",
                app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        // try-with-resources closes the cursor; the stored notification_id must equal the shown
        // notification's id, which links the row to what was posted.
        try (Cursor row = new FCMDBHelper(app).getReadableDatabase().query(FCMDBHelper.TABLE, null, null, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(shown.getId(), row.getInt(row.getColumnIndexOrThrow("notification_id")));
            assertEquals("Come back", row.getString(row.getColumnIndexOrThrow("message")));
        }
    }

    @Test
    public void anEmptyDataMapDoesNothingAndTheOtherEventsAreBroadcast() {
        inFront(false);
        // An empty data map posts nothing, and since deleted_message is broadcast at index 0
        // later, it broadcasts nothing either.
        service.onMessageReceived(push());
        assertEquals(0, shadowOf(notifications).size());
        service.onDeletedMessages();
        service.onMessageSent("m1");
        service.onSendError("m2", new IOException("offline"));
        assertEquals("lcm.gcm.action.deleted_message", broadcasts().get(0).getAction());
        // The sent callback's id travels in extra_msgId.
        assertEquals("m1", broadcasts().get(1).getStringExtra("extra_msgId"));
        assertEquals("lcm.gcm.action.sent_error", broadcasts().get(2).getAction());
        // The exception itself is carried as a serializable extra, and its message is checked.
        assertEquals("offline", ((Exception) broadcasts().get(2).getSerializableExtra("extra_error")).getMessage());
    }
}
