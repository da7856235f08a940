/*
 * Checks AlarmReceiver. A broadcast with title, text, code and repeat extras posts a notification
 * that opens IxnevioPermissionActivity. The stored row with that request code is deleted only for
 * a true one-shot alarm. store writes rows straight into DBFetcher's table, and fire sends an
 * explicit broadcast and drains the main looper so the receiver has finished before the asserts.
 */
package com.sydelix.lcm.localnotification.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixnevio.gamecenter.IxnevioPermissionActivity;
import com.sydelix.lcm.localnotification.db.DBFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DBFetcher db = DBFetcher.getInstance(app);

    /**
     * Only request_code and repeat are written; repeat is kept as 1 or 0 and no other column is
     * set.
     */
    private void store(int code, boolean repeat) {
        ContentValues row = new ContentValues();
        row.put("request_code", code);
        row.put("repeat", repeat ? 1 : 0);
        db.getWritableDatabase().insert(DBFetcher.TABLE, null, row);
    }

    private void fire(int code, boolean repeat) {
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("title", "Daily gift")
                .putExtra("text", "Your gift is ready").putExtra("code", code).putExtra("repeat", repeat));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAlarmPostsItsNotificationAndOnlyAOneShotEntryIsDeleted() {
        // Three rows: 7 and 9 are stored as one-shot, 8 as repeating.
        store(7, false);
        store(8, true);
        store(9, false);
        // Row 7 is stored one-shot and fired one-shot, so it must be gone afterwards.
        fire(7, false);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Daily gift", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your gift is ready", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(IxnevioPermissionActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNull(db.getNotificationByRequestCode(7));

        // Row 8 is stored repeating but fired without repeat, and row 9 is the reverse; both must
        // survive, so a row goes only when both the stored flag and the fired extra say one-shot.
        fire(8, false);
        fire(9, true);
        // Every firing posts a notification whatever its repeat flag, and none replaces another,
        // so three are counted.
        assertEquals(3, shadowOf(manager).size());
        assertNotNull(db.getNotificationByRequestCode(8));
        assertNotNull(db.getNotificationByRequestCode(9));
    }
}
