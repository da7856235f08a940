/*
 * Turns an alarm broadcast into a status bar notification and, for a one-off alarm, removes its
 * stored record afterwards. onReceive reads the title, text, request code, repeat flag and an
 * optional large icon resource from the intent extras, looks up the small icon and accent color by
 * resource name, and builds a notification that opens the app's launch activity. On Android O and
 * later it posts through a notification channel. Earlier versions use the compat builder with
 * maximum priority and the default notification sound. Last, a non-repeating alarm's DBFetcher
 * entry is found by request code and deleted.
 */
package com.sydelix.lcm.localnotification.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.sydelix.lcm.localnotification.LNLog;
import com.sydelix.lcm.localnotification.db.DBFetcher;
import com.sydelix.lcm.localnotification.entity.LocalNotificationEntity;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = AlarmReceiver.class.getSimpleName();
    private static final String channelId = "local_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        LNLog.d(TAG, "AlarmReceiver onReceive");
        String title = intent.getStringExtra("title");
        String text = intent.getStringExtra("text");
        int code = intent.getIntExtra("code", 0);
        // A missing "repeat" extra counts as repeating, so by default no stored record is touched
        // at the end.
        boolean isRepeat = intent.getBooleanExtra("repeat", true);

        int smallIconId = context.getApplicationInfo().icon;
        // The large icon falls back to the app icon when the intent names none.
        int largeIconId = intent.getIntExtra("icon", smallIconId);

        Resources r = context.getResources();
        String packageName = context.getPackageName();
        Bitmap largeIcon = BitmapFactory.decodeResource(r, largeIconId);
        // The earlier app-icon value is overwritten here. getIdentifier returns 0 when no drawable
        // has this name, and then the large icon id stands in as the small icon.
        smallIconId = r.getIdentifier("lcm_dena_small_icon", "drawable", packageName);
        if (smallIconId == 0) {
            LNLog.i(TAG, "not found smaller icon");
            smallIconId = largeIconId;
        }
        // colorId stays 0 when the app defines no such color, and the color is then never applied.
        int colorId =  r.getIdentifier("lcm_notification_accent_color", "color", packageName);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent launcherIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launcherIntent.setPackage(context.getPackageName());
        // The alarm's code is the request code, so alarms sharing a code share one PendingIntent,
        // which FLAG_UPDATE_CURRENT updates in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, code, launcherIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel's display name is the app's name, the same for every alarm.
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder notificationBuilder = new Notification.Builder(context, channelId)
                    .setSmallIcon(smallIconId)
                    .setLargeIcon(largeIcon)
                    .setTicker(title)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setContentTitle(title)
                    .setContentText(text);
            if (colorId != 0) {
                notificationBuilder.setColor(r.getColor(colorId, context.getTheme()));
            }
            Notification notification = notificationBuilder.build();
            // The id is the current time in milliseconds cast to int, which keeps only its low 32
            // bits. Alarms firing at different moments get different ids, so they stack rather
            // than replace each other.
            mNotificationManager.notify((int)System.currentTimeMillis(), notification);
        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setSmallIcon(smallIconId);
            mBuilder.setLargeIcon(largeIcon);

            if (colorId != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int color = r.getColor(colorId, context.getTheme());
                mBuilder.setColor(color);
            }

            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

            Uri defaultSoundUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder.setSound(defaultSoundUri);

            int notifyIDStatusBar = (int) System.currentTimeMillis();
            mBuilder.setTicker(title);
            mBuilder.setWhen(System.currentTimeMillis());

            mBuilder.setAutoCancel(true);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(text);
            mBuilder.setContentIntent(pendingIntent);

            // Clearing the defaults leaves only the sound set explicitly above, with no default
            // vibration or lights.
            mBuilder.setDefaults(0);
            Notification notification = mBuilder.build();
            mNotificationManager.notify(notifyIDStatusBar, notification);
        }

        // Deletion needs both the intent's flag and the stored entity to say non-repeating. If
        // there is no entity for this code, nothing happens.
        if (!isRepeat) {
            DBFetcher fetcher = DBFetcher.getInstance(context);
            LocalNotificationEntity entity = fetcher.getNotificationByRequestCode(code);
            if (entity != null) {
                if (!entity.getRepeat()) {
                    LNLog.d(TAG, "del not repeat notification");
                    fetcher.delNotification(entity);
                }
            }
        }
    }
}
