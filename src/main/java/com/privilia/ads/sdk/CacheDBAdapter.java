/*
 * Stores an SQLite index that maps each cached URL to a local file path, a creation time and a
 * last-access time, all in epoch milliseconds. Callers construct the adapter and call open()
 * before anything else, then use update, query and clean. Every operation is synchronized on the
 * adapter, so one instance can be shared across threads. query also acts as a touch: it rewrites
 * last_accessed to now, and clean relies on that to spare recently used entries. clean runs at
 * most once a day per process and removes only rows whose file is already gone or could be
 * deleted.
 */
package com.privilia.ads.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

final class CacheDBAdapter {
    /**
     * Holds one row of the cache table. Values are copied field by field between this object and
     * ContentValues.
     */
    static class Result {
        String url;
        long date;
        long lastAccessed;
        String filename;
    }

    static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // An upgrade drops the table, so every cached row is lost, while the files it pointed
            // to stay on disk.
            database.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(database);
        }
    }

    private static final long millisOfDay = 24L * 60 * 60 * 1000;
    private static final long millisOfHour = 60L * 60 * 1000;
    private static final String URL = "url";
    private static final String DATE = "date";
    private static final String LAST_ACCESSED = "last_accessed";
    private static final String FILENAME = "filename";
    private static final String DATABASE_NAME = "privilia_sdk_cache.db";
    private static final String DATABASE_TABLE = "cache";
    private static final int DATABASE_VERSION = 1;
    /**
     * Because url is the primary key, there is at most one row per URL. The DATETIME columns hold
     * plain millisecond longs.
     */
    private static final String DATABASE_CREATE =
            "CREATE TABLE " + DATABASE_TABLE + "( " +
                    URL + " TEXT PRIMARY KEY, " +
                    DATE + " DATETIME, " +
                    LAST_ACCESSED + " DATETIME, " +
                    FILENAME + " TEXT);";

    /**
     * This is static, so every adapter instance shares it and it resets when the process restarts.
     * The initial 0 makes the first clean call always run.
     */
    private static long lastCleanTime = 0;
    private static final String[] columns = new String[]{URL, DATE, LAST_ACCESSED, FILENAME};

    private DbHelper dbHelper;
    private SQLiteDatabase db;

    CacheDBAdapter(Context context) {
        dbHelper = new DbHelper(context);
    }

    synchronized CacheDBAdapter open() {
        db = dbHelper.getWritableDatabase();
        return this;
    }

    synchronized void close() {
        db.close();
    }

    synchronized void update(Result result) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(URL, result.url);
        contentValues.put(DATE, result.date);
        contentValues.put(LAST_ACCESSED, result.lastAccessed);
        contentValues.put(FILENAME, result.filename);
        // The existence check goes through query, which briefly rewrites last_accessed to now. The
        // update or insert that follows then stores the values from the caller's Result.
        if (query(result.url) != null) {
            db.update(DATABASE_TABLE, contentValues, "url=?", new String[]{result.url});
        } else {
            db.insert(DATABASE_TABLE, null, contentValues);
        }
    }

    synchronized Result query(String url) {
        Result result = null;
        // Returns null when no row matches.
        Cursor cursor = db.query(DATABASE_TABLE, columns, "url=?", new String[]{url}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            result = new Result();
            result.url = url;
            result.date = cursor.getLong(cursor.getColumnIndex(DATE));
            // The returned Result reports the time of this lookup rather than the stored value,
            // and the same time is written back below.
            result.lastAccessed = System.currentTimeMillis();
            result.filename = cursor.getString(cursor.getColumnIndex(FILENAME));
            cursor.close();

            ContentValues contentValues = new ContentValues();
            contentValues.put(URL, result.url);
            contentValues.put(DATE, result.date);
            contentValues.put(LAST_ACCESSED, result.lastAccessed);
            contentValues.put(FILENAME, result.filename);
            db.update(DATABASE_TABLE, contentValues, "url=?", new String[]{result.url});
        } else if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    synchronized void clean() {
        // Throttles cleaning to once a day. With lastCleanTime 0, the first call always passes.
        // After that, the next run happens only once 86,400,000 ms have elapsed.
        if (lastCleanTime + millisOfDay <= System.currentTimeMillis()) {
            lastCleanTime = System.currentTimeMillis();
            // Selects rows created more than a day ago and not accessed within the last hour.
            // Example with now = 100,000,000: a row with date 10,000,000 gives 96,400,000 < now,
            // and last_accessed 95,000,000 gives 98,600,000 < now, so the row is selected.
            Cursor cursor = db.query(DATABASE_TABLE, columns, DATE + " + " + millisOfDay + " < " + lastCleanTime + " AND " + LAST_ACCESSED + " + " + millisOfHour + " < " + lastCleanTime, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String url = cursor.getString(cursor.getColumnIndex(URL));
                    String filename = cursor.getString(cursor.getColumnIndex(FILENAME));
                    File file = new File(filename);
                    // The row is dropped only if its file is missing or was deleted. A file that
                    // refuses deletion keeps its row, so a later clean retries it.
                    if (!file.exists() || file.delete()) {
                        // delete is synchronized on the same monitor, which Java locks allow
                        // re-entrantly, and it runs while the cursor is still open.
                        delete(url);
                    }
                } while (cursor.moveToNext());
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }
    }

    synchronized private void delete(String url) {
        db.delete(DATABASE_TABLE, "url=?", new String[]{url});
    }
}
