/*
 * Receives FCM callbacks and passes them on within the app as broadcasts limited to its own
 * package, or as a status bar notification when the app is not in the foreground. For a data
 * message, the "message" and "extras" values are broadcast with the sender while the app is in
 * front. Otherwise a random id is drawn, a notification shown that opens the launcher activity
 * with that id, and the message and extras stored in FCMDBHelper under the same id.
 * Deleted-message, sent and send-error callbacks each become a broadcast with its own action.
 */
package com.sydelix.lcm.pushmessageprovider.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.sydelix.lcm.pushmessageprovider.fcm.util.FcmProviderUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Implementation of {@link LCMFirebaseMessagingService} for FCM Provider
 *
 */

public class LCMFirebaseMessagingService extends FirebaseMessagingService {
	private static final String TAG = LCMFirebaseMessagingService.class.getSimpleName();
	/**
	 * Created in onCreate. onMessageReceived recreates it if it is still null before inserting.
	 */
	private FCMDBHelper dbHelper;

	@Override
	public void onDeletedMessages() {
		super.onDeletedMessages();
		PMPLog.d(TAG, "onDeletedMessages()");

		Intent intent = new Intent();
		// Setting the package limits delivery to receivers inside this app.
		intent.setPackage(this.getPackageName());
		intent.setAction("lcm.gcm.action.deleted_message");
		sendBroadcast(intent);
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {
		super.onMessageReceived(message);
		PMPLog.d(TAG, "onMessageReceived()");
		Map<String, String> data = message.getData();
		// Messages with an empty data map are logged and otherwise ignored.
		if (data.size() > 0) {
			String from = message.getFrom();
			String extras = data.get("extras");
			String messageContent = data.get("message");
			PMPLog.d(TAG, "From: " + from);
			PMPLog.d(TAG, "Extras: " + extras);
			PMPLog.d(TAG, "Message: " + messageContent);

			if(FcmProviderUtil.isAppRunningForeground(getApplicationContext())) {
				Intent intent = new Intent();
				intent.setPackage(this.getPackageName());
				intent.setAction("lcm.gcm.action.message_received");
				intent.putExtra("extra_from", from);
				intent.putExtra("extra_extras", extras);
				intent.putExtra("extra_message", messageContent);
				sendBroadcast(intent);
			} else {
				// One random id, drawn between 1 and Integer.MAX_VALUE, serves as the notification
				// id, the PendingIntent request code and the database key. This links a tapped
				// notification to its stored row.
				int notificationId = FcmProviderUtil.genRandomInt(1, Integer.MAX_VALUE);
				showStatusBarNotification(notificationId, from, messageContent, extras);
				if (dbHelper == null) {
					dbHelper = new FCMDBHelper(getApplicationContext());
				}

				dbHelper.insert(notificationId, messageContent, extras);
			}
		}
	}

	@Override
	public void onMessageSent(String msgId) {
		super.onMessageSent(msgId);
		PMPLog.d(TAG, "onMessageSent()");
		PMPLog.d(TAG, "msgId: " + msgId);

		Intent intent = new Intent();
		intent.setPackage(this.getPackageName());
		intent.setAction("lcm.gcm.action.message_sent");
		intent.putExtra("extra_msgId", msgId);
		sendBroadcast(intent);
	}

	@Override
	public void onSendError(String msgId, Exception error) {
		super.onSendError(msgId, error);
		PMPLog.d(TAG, "onSendError()");
		PMPLog.d(TAG, "msgId: " + msgId + "\nerror: " + error.getMessage());

		Intent intent = new Intent();
		intent.setPackage(this.getPackageName());
		intent.setAction("lcm.gcm.action.sent_error");
		intent.putExtra("extra_msgId", msgId);
		// The exception travels as a Serializable extra.
		intent.putExtra("extra_error", error);
		sendBroadcast(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PMPLog.i(TAG, "onCreate()");

		dbHelper = new FCMDBHelper(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PMPLog.i(TAG, "onDestroy()");
	}

	/**
	 * show notification on status bar
	 *
	 * @param from
	 * @param extras
	 */
	private void showStatusBarNotification(int notificationId, String from, String message, String extras) {
		PMPLog.d(TAG, "Show notification on status bar!");
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		int iconId = getApplicationInfo().icon;
		Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), iconId);
		int smallIconId = getResources().getIdentifier("lcm_dena_small_icon", "drawable", getPackageName());
		if (smallIconId == 0) {
			PMPLog.i(TAG, "not found smaller icon");
			smallIconId = iconId;
		}

		int colorId =  getResources().getIdentifier("lcm_notification_accent_color", "color", getPackageName());

		CharSequence appLabel = FcmProviderUtil.getApplicationName(this);
		long when = System.currentTimeMillis();

		Intent notificationIntent = new Intent();
		notificationIntent.setPackage(this.getPackageName());
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Intent resolution needs every category on the intent in the target's filter. Only an
		// activity declaring both launcher categories with ACTION_MAIN can open it.
		notificationIntent.addCategory("com.sydelix.lcm.category.LAUNCHER");
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		// The opened activity can use this id to find the row inserted after the notification is
		// shown.
		bundle.putInt("notificationId", notificationId);
		notificationIntent.putExtras(bundle);

		// FLAG_ONE_SHOT lets this PendingIntent be sent only once.
		PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, notificationIntent,
				PendingIntent.FLAG_ONE_SHOT);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel id is the package name, and its display name is the app's name.
			NotificationChannel notificationChannel = new NotificationChannel(getPackageName(),
					appLabel, NotificationManager.IMPORTANCE_DEFAULT);
			mNotificationManager.createNotificationChannel(notificationChannel);
			// The channel id matches the one created just above. The app label, not the sender, is
			// used as title and ticker.
			Notification.Builder notificationBuilder = new Notification.Builder(this, getPackageName())
					.setSmallIcon(smallIconId)
					.setLargeIcon(largeIcon)
					.setTicker(appLabel)
					.setAutoCancel(true)
					.setWhen(when)
					.setContentIntent(contentIntent)
					.setContentTitle(appLabel)
					.setContentText(message);
			if (colorId != 0) {
				notificationBuilder.setColor(getResources().getColor(colorId, getTheme()));
			}
			Notification notification = notificationBuilder.build();
			mNotificationManager.notify(notificationId, notification);
		} else {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
			mBuilder.setSmallIcon(smallIconId);
			mBuilder.setLargeIcon(largeIcon);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && colorId != 0) {
				int color = getResources().getColor(colorId, getTheme());
				mBuilder.setColor(color);
			}


			mBuilder.setTicker(appLabel);
			mBuilder.setWhen(when);
			mBuilder.setAutoCancel(true);

			mBuilder.setContentIntent(contentIntent);
			mBuilder.setContentTitle(appLabel);
			mBuilder.setContentText(message);

			mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
			Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			mBuilder.setSound(defaultSoundUri);
			// DEFAULT_ALL also turns on the default vibration and lights, besides the sound set
			// above.
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
			Notification notification = mBuilder.build();
			mNotificationManager.notify(notificationId, notification);
		}
	}
}
