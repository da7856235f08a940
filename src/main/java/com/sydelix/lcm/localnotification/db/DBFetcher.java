/*
 * Keeps one shared SQLite helper for the app, creates the table on first use, and answers lookups
 * and deletions by request code.
 */
package com.sydelix.lcm.localnotification.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sydelix.lcm.localnotification.entity.LocalNotificationEntity;

/**
 * The scheduled local notifications, one row a request code, kept in SQLite. The platform's
 * scheduler writes the rows; the alarm receiver reads and deletes them.
 */
public class DBFetcher extends SQLiteOpenHelper {
    public static final String DB_NAME = "lcm_local_notification.db";
    public static final String TABLE = "local_notification";
    private static DBFetcher instance;

    private DBFetcher(Context context) {
        super(context, DB_NAME, null, 1);
    }

    /**
     * Synchronized so two threads cannot create two helpers; holding the application context keeps
     * any activity from being retained by this singleton.
     */
    public static synchronized DBFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new DBFetcher(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // request_code is the primary key, so each code has at most one row; repeat is an integer,
        // and nonzero means repeating.
        db.execSQL("create table if not exists " + TABLE
                + " (request_code integer primary key, title text, text text, repeat integer not null)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The entry with this request code, or null. */
    public LocalNotificationEntity getNotificationByRequestCode(int requestCode) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"repeat"}, "request_code = ?",
                new String[]{String.valueOf(requestCode)}, null, null, null)) {
            // Only repeat is read: an unknown code gives null, and a stored 1 gives an entity that
            // repeats.
            return cursor.moveToFirst() ? new LocalNotificationEntity(requestCode, cursor.getInt(0) != 0) : null;
        }
    }

    public void delNotification(LocalNotificationEntity entity) {
        // A code with no row deletes nothing and raises no error.
        getWritableDatabase().delete(TABLE, "request_code = ?", new String[]{String.valueOf(entity.getRequestCode())});
    }
}
