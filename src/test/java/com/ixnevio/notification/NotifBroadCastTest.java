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
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reminderPostsANotificationThatOpensTheGameUnlessTheAppIsOnTop() {
        remind();
        assertEquals(1, shadowOf(notifications).size());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(GameCenterActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, GameCenterActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        remind();
        assertEquals(1, shadowOf(notifications).size());
    }
}
