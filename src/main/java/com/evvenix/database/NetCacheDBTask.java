/*
 * Caches API answers in a SQLite table keyed by cache key. saveCache writes or overwrites one row
 * together with the current time, and getCache returns the stored content. Each call opens its own
 * helper and database and closes them before returning.
 */
package com.evvenix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The last good answer of each API call, by the call's cache key, in SQLite.
 */
public class NetCacheDBTask {

    private static final String DB_NAME = "net_cache.db";
    private static final String TABLE = "net_cache";

    /**
     * Because cache_key is the primary key, replace() deletes any existing row with the same key
     * and inserts the new one, so only the latest answer per key is kept.
     */
    public static void saveCache(String key, String content, Context context) {
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("cache_key", key);
            values.put("content", content);
            // save_time records when the row was written. getCache does not read it.
            values.put("save_time", System.currentTimeMillis());
            db.replace(TABLE, null, values);
        } finally {
            // Closing in finally releases the database even if replace throws.
            db.close();
        }
    }

    /**
     * The saved answer, or null when none was saved.
     */
    public static String getCache(String key, Context context) {
        SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{"content"}, "cache_key = ?", new String[]{key}, null, null,
                null);
        try {
            // An empty result for the key gives null. With one row per key, moveToFirst sees at
            // most one match.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // The cursor is closed before the database it came from.
            cursor.close();
            db.close();
        }
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            // Uses the application context so the helper never holds an Activity. The schema
            // version is 1.
            super(context.getApplicationContext(), DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The PRIMARY KEY on cache_key is what makes replace() in saveCache act as
            // insert-or-overwrite.
            db.execSQL("CREATE TABLE " + TABLE
                    + " (cache_key TEXT PRIMARY KEY, content TEXT, save_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
