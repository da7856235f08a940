/*
 * Opens the app's SQLite database through SQLiteOpenHelper and, when the database file is first
 * created, builds two tables with the same layout. Each table is keyed by a non-null file column
 * of up to 128 characters and also has a one-character v column and a hash column of up to 32
 * characters.
 */
package com.ixnevio.gamecenter.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "ixnevio";

    private static final int DATABASE_VERSION = 1;

    private static final String DB_NAME = "youkiaxzns.db";

    public static final String TABLE_NAME = "list";

    public static final String TABLE_NAME2 = "list2";

    /**
     * Both statements use if not exists, so running them again against a database that already has
     * the tables leaves the existing rows intact.
     */
    private static final String SQL_CREATE_TABLE = "create table if not exists list ( " +
            "file varchar(128) primary key not null, "
            + "   v char(1),  "
            + " hash varchar(32)  "
            + " )";

    private static final String SQL_CREATE_TABLE2 = "create table if not exists list2 ( " +
            "file varchar(128) primary key not null, "
            + "   v char(1),  "
            + " hash varchar(32)  "
            + " )";


    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        Log.v(TAG, "DatabaseHelper Contructor.");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v(TAG, "DatabaseHelper On Create.");
        db.execSQL(SQL_CREATE_TABLE);
        db.execSQL(SQL_CREATE_TABLE2);
    }

    /**
     * The body is empty, so raising DATABASE_VERSION changes nothing in the stored tables unless
     * upgrade steps are added here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
