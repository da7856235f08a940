package com.sydelix.lcm.pushmessageprovider.fcm;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The push messages that arrived while the app was in the background, under the id of the
 * notification that shows each, kept in SQLite.
 */
public class FCMDBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "lcm_push_message.db";
    public static final String TABLE = "push_message";

    public FCMDBHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE
                + " (notification_id integer primary key, message text, extras text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(int notificationId, String message, String extras) {
        ContentValues values = new ContentValues();
        values.put("notification_id", notificationId);
        values.put("message", message);
        values.put("extras", extras);
        getWritableDatabase().insert(TABLE, null, values);
    }
}
