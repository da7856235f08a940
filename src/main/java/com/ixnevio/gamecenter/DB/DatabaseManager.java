/*
 * Wraps the database opened by DatabaseHelper in one process-wide instance and offers insert,
 * delete, hash lookup and full dump operations on its two tables. Each operation comes in a pair:
 * the unsuffixed method works on list and the 2-suffixed method works on list2. getIntence must be
 * called before any other method, because the static writer and reader handles are set only while
 * the instance is being built. close releases both handles and clears the instance.
 */
package com.ixnevio.gamecenter.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseManager {
    private static final String TAG = "ixnevio";
    /**
     * These names must match the tables that DatabaseHelper creates; they are written out here
     * again rather than read from that class.
     */
    private static final String TABLE_NAME = "list";
    private static final String TABLE_NAME2 = "list2";

    private static final String SQL_DROP_TABLE = "drop table if exists " + TABLE_NAME;
    private static final String SQL_DROP_TABLE2 = "drop table if exists " + TABLE_NAME2;

    /**
     * The fields are static, so every caller shares one set of handles, and they are replaced each
     * time a new instance is built after close.
     */
    private static DatabaseManager db;
    private static SQLiteDatabase databaseWriter;
    private static SQLiteDatabase databaseReader;
    private Context context;


    private DatabaseManager(Context context) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        databaseWriter = dbHelper.getWritableDatabase();
        databaseReader = dbHelper.getReadableDatabase();
        this.context = context;
    }

    /**
     * The context of the first call, or of the first after close, opens the database; contexts
     * passed later are ignored.
     */
    public static DatabaseManager getIntence(Context context) {
        if (db == null) {
            db = new DatabaseManager(context);
        }
        return db;
    }

    /** The next getIntence opens the database again. */
    public void close(){
        databaseWriter.close();
        databaseReader.close();
        db = null;
    }

    /**
     * The drop runs inside a transaction. If it throws, the method returns early and
     * endTransaction in finally rolls the work back, because setTransactionSuccessful was never
     * reached. The helper's onCreate runs only when the database file is first created, so
     * reopening the database does not bring a dropped table back.
     */
    public void dropTable() {
        databaseWriter.beginTransaction();
        try {
            databaseWriter.execSQL(SQL_DROP_TABLE);
            databaseWriter.setTransactionSuccessful();
        }catch(Exception e){
            return;
        }finally {
            databaseWriter.endTransaction();
        }
    }

    public void dropTable2() {
        databaseWriter.beginTransaction();
        try {
            databaseWriter.execSQL(SQL_DROP_TABLE2);
            databaseWriter.setTransactionSuccessful();
        }catch(Exception e){
            return;
        }finally {
            databaseWriter.endTransaction();
        }
    }

    /**
     * Because file is the primary key, a second row with the same file is rejected inside
     * SQLiteDatabase.insert, which returns -1 rather than throwing. This method returns true
     * either way.
     */
    public boolean insert(ContentValues value) {
        databaseWriter.insert(TABLE_NAME, null, value);
        System.out.println("insert");
        return true;
    }

    public boolean insert2(ContentValues value) {
        databaseWriter.insert(TABLE_NAME2, null, value);
        return true;
    }

    /**
     * Removes the row whose file matches exactly; if nothing matches, nothing is deleted.
     * Exceptions are printed and swallowed, and true is returned on every path.
     */
    public boolean delete(String file) {
        try {
            databaseWriter.delete(TABLE_NAME, "file = ?", new String[]{file});
        } catch (Exception e) {
            System.out.println(e);
        }
        return true;
    }

    public boolean delete2(String file) {
        try {
            databaseWriter.delete(TABLE_NAME2, "file = ?", new String[]{file});
        } catch (Exception e) {
            System.out.println(e);
        }
        return true;
    }

    /**
     * Empties the table but keeps its schema, whereas dropTable removes the table itself.
     */
    public boolean deleteAll() {
        Log.d("xzns","del db");
        databaseWriter.execSQL("DELETE FROM "+TABLE_NAME);
        return true;
    }

    public boolean deleteAll2() {
        Log.d("xzns","del db");
        databaseWriter.execSQL("DELETE FROM "+TABLE_NAME2);
        return true;
    }

    /**
     * Returns the hash for the given file, or null when no row matches. String.valueOf turns a
     * null argument into the text "null", so a null f looks up a row whose file is that text.
     */
    public String SelectHash(String f){
        String val = null;
        // LIMIT 1 is appended to the where-clause text; with file as the primary key, at most one
        // row can match anyway.
        Cursor cursor = databaseReader.query(TABLE_NAME, null, "file=? LIMIT 1", new String[]{String.valueOf(f)}, null, null, null);

        if (cursor.moveToNext()) {
            val = cursor.getString(cursor.getColumnIndex("hash"));
        }
        cursor.close();
        return val;
    }

    public String SelectHash2(String f){
        String val = null;
        Cursor cursor = databaseReader.query(TABLE_NAME2, null, "file=? LIMIT 1", new String[]{String.valueOf(f)}, null, null, null);

        if (cursor.moveToNext()) {
            val = cursor.getString(cursor.getColumnIndex("hash"));
        }
        cursor.close();
        return val;
    }


    /**
     * Maps each file to its hash. For example, rows (a.png, 1f) and (b.png, null) give
     * {"a.png":"1f"}, because putting a null value into a JSONObject removes the key instead of
     * storing it.
     */
    public JSONObject SelectAll(){
        String file=null;
        String hash=null;
        JSONObject json = new JSONObject();
        Cursor cursor = databaseReader.query(TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            file = cursor.getString(cursor.getColumnIndex("file"));
            hash = cursor.getString(cursor.getColumnIndex("hash"));
            try {
                // put throws JSONException for a null key, and the not-null primary key keeps file
                // from being null.
                json.put(file, hash);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return json;
    }


    /**
     * Builds the same file-to-hash mapping as SelectAll, but from list2, so a null hash again
     * leaves the file out.
     */
    public JSONObject SelectAll2(){
        String file=null;
        String hash=null;
        JSONObject json = new JSONObject();
        Cursor cursor = databaseReader.query(TABLE_NAME2, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            file = cursor.getString(cursor.getColumnIndex("file"));
            hash = cursor.getString(cursor.getColumnIndex("hash"));
            try {
                json.put(file, hash);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return json;
    }




}
