/*
 * Shows local notifications and turns stored entries into alarms. onReceive handles two actions.
 * Boot completion is only logged. The "com.ixnevio.notification" action posts a notification from
 * its "title" and "content" extras, unless the app is in the foreground, and then removes the
 * preference key equal to the title. setAlarmTime reads every entry of the "com.ixnevio"
 * preferences as time-to-text and hands each one to putAlarmM. putAlarmM either posts the text at
 * once or sets a repeating alarm that broadcasts that same action back. The static requestCode is
 * shared by every alarm this class sets.
 */
package com.ixnevio.notification;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.NotificationCompat;

import com.ixnevio.gamecenter.BaseMainActivity;
import com.ixnevio.gamecenter.ResourceUtils;
import com.sydelix.lcm.pushmessageprovider.fcm.util.FcmProviderUtil;

import java.util.Map;

public class NotifBroadCast extends BroadcastReceiver {
    /**
     * Request code for the next alarm's PendingIntent, incremented after each one. PendingIntents
     * that differ only in extras count as equal, so a distinct code keeps alarms from sharing one.
     * Being static, the code restarts at 1 in each new process.
     */
    private static int requestCode = 1;
    /**
     * Joined with the running package name to open this activity from a notification.
     */
    private static final String PATH_ACTIVITY = "com.ixnevio.gamecenter.GameCenterActivity";

    @Override
    public void onReceive(final Context context, Intent intent) {
        System.out.println("onReceive");
        // The result is compared by calling equals on it, so an intent with no action throws a
        // NullPointerException here.
        String action = intent.getAction();
        // Nothing is rescheduled on boot, because this branch only logs.
        if (action.equals("android.intent.action.BOOT_COMPLETED")) {
            System.out.println("NotifBroadCast ACTION_BOOT_COMPLETED");
        } else if (action.equals("com.ixnevio.notification")) {

            System.out.println("NotifBroadCast onReceive:" + intent.getStringExtra("title") + ":" + intent.getStringExtra("content"));
            // While the app is in the foreground, no notification is shown and the stored key
            // stays in place.
            if (isTopActivity(context)) {
                System.out.println("NotifBroadCast isTopActivity exit");
            } else {
                sendNotification(context, intent.getStringExtra("title"), intent.getStringExtra("content"));
                SharePreferenceUtl.removeKey(context, intent.getStringExtra("title"));
            }
        }
    }

    private void setAlarmTime(Context context) {
        // Each key must parse as a long in epoch milliseconds, and its value is the text to show.
        // For example, a key "5000" is far in the past, so putAlarmM posts it immediately. A key
        // that is not a number throws NumberFormatException before clear runs.
        Map<String, String> map = SharePreferenceUtl.getKeyValues(context);
        System.out.println("NotifBroadCast map:" + map);
        for (String key : map.keySet()) {
            System.out.println("key:" + key);
            System.out.println("content:" + map.get(key));
            putAlarmM(context, map.get(key), Long.valueOf(key));
        }
        System.out.println("NotifBroadCast clear");
        // Wipes the whole "com.ixnevio" file after scheduling, including boolean flags written by
        // putValue.
        SharePreferenceUtl.clear(context);
    }

    /**
     * Builds the same title, text and icons three ways, chosen by the device's API level. The id
     * passed to notify is the current time in milliseconds, truncated to an int. Calls in
     * different milliseconds therefore add separate notifications, while two in the same
     * millisecond replace each other.
     */
    @SuppressLint("NewApi")
    private void sendNotification(Context context, String title, String content) {

        NotificationManager manager = (NotificationManager) context .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        String pack = context.getPackageName();

        ComponentName comp = new ComponentName(pack, PATH_ACTIVITY);
        intent.setComponent(comp);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with flags 0 means every notification shares one PendingIntent, and all
        // of them open the same activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0 & API 26+
            String channelID = "10001"; // The id of the channel.
            CharSequence name = "My Notifications"; // The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channelID, name, importance);
            notificationChannel.setDescription("Channel description");
            notificationChannel.setLightColor(Color.RED);
            // Calling this again with the existing channel id does not create a second channel.
            // Android 8.0+ requires a channel before posting.
            manager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(context, channelID);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setSmallIcon(ResourceUtils.getDrawableId(context, "ixnevio_push_small_icon"));
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), ResourceUtils.getDrawableId(context, "ixnevio_push_large_icon")));
            builder.setWhen(System.currentTimeMillis());
            builder.setContentIntent(pendingIntent);
            Notification reqularNotification = builder.build();
            manager.notify((int)(System.currentTimeMillis()), reqularNotification);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // Android 7.0 & API 24+
            // Unlike the branch for API levels below 24, this and the API 26+ builder set no
            // auto-cancel, style or default sound and vibration.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setSmallIcon(ResourceUtils.getDrawableId(context, "ixnevio_push_small_icon"));
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), ResourceUtils.getDrawableId(context, "ixnevio_push_large_icon")));
            builder.setWhen(System.currentTimeMillis());
            builder.setContentIntent(pendingIntent);
            Notification reqularNotification = builder.build();
            manager.notify((int)(System.currentTimeMillis()), reqularNotification);
        } else { // below API 24

            android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(context);

            mBuilder.setContentTitle(title);
            mBuilder.setContentText(content);
            mBuilder.setSmallIcon(ResourceUtils.getDrawableId(context, "ixnevio_push_small_icon"));
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), ResourceUtils.getDrawableId(context, "ixnevio_push_large_icon")));
            // The expanded view shows the title as its heading and the content as a single line.
            android.support.v4.app.NotificationCompat.InboxStyle style = new android.support.v4.app.NotificationCompat.InboxStyle();
            style.setBigContentTitle(title).addLine(content);
            mBuilder.setStyle(style);
            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
            Notification notification = mBuilder.build();
            manager.notify((int)(System.currentTimeMillis()), notification);
        }
    }

    private void putAlarmM(Context context, String content, long time) {
        System.out.println("NotifBroadCast putAlarmM:" + content + " " + time);
        // Times already past are posted at once, titled with the app name, and no alarm is set for
        // them.
        if (System.currentTimeMillis() > time) {
            System.out.println("System.currentTimeMillis() > time");
            // Resource ids are looked up through the static BaseMainActivity.baseMainActivity
            // rather than through the context passed in.
            System.out.println("R.string.ixnevio_app_name:" + context.getString(ResourceUtils.getStringId(BaseMainActivity.baseMainActivity, "app_name")));
            sendNotification(context, context.getString(ResourceUtils.getStringId(BaseMainActivity.baseMainActivity, "app_name")), content);
        } else {
            System.out.println("AlarmManager am = (AlarmManager) context");
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            //获取发送广播的context  Intent对象  设置intent的action为"com.ixnevio.notification"，在AndroidManifest.xml中添加
            //相匹配的过滤器，由该接收器接收此广播
            Intent intent = new Intent();
            // This action matches the second branch of onReceive, so the alarm ends in
            // sendNotification unless the app is in the foreground.
            intent.setAction("com.ixnevio.notification");
            intent.putExtra("title", context.getString(ResourceUtils.getStringId(BaseMainActivity.baseMainActivity, "app_name")));
            intent.putExtra("content", content);
            // Flags 0 return any existing matching PendingIntent unchanged, and that existing one
            // keeps its original extras.
            PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent, 0);
            requestCode++;

            System.out.println("am.set(AlarmManager.RTC_WAKEUP, time, pi);");
            // The alarm first fires at time, then daily with the same content.
            am.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pi);
        }
    }


    /**
     * True only when this app's process is in the foreground. The running-task list can't tell:
     * from Android 5.0 it holds only the caller's own tasks, on top or not.
     */
    protected static boolean isTopActivity(Context context) {
        return FcmProviderUtil.isAppRunningForeground(context);
    }
}
