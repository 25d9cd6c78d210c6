/*
 * Stores an SQLite table that remembers, per download URL, the DownloadManager id and, once the
 * APK has been inspected, its package name and version code. open() must be called before any
 * other method, and every operation is synchronized on the adapter. DownloadHelper writes a row
 * with an empty package and version 0 when a download is enqueued. It overwrites that row once the
 * archive is parsed, and deletes it when the download fails.
 */
package com.privilia.ads.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DownloadDBAdapter {
    /**
     * Holds one row. id is the DownloadManager download id, and version is the APK's version code,
     * 0 until known.
     */
    static class Result {
        String url;
        long id;
        String packageName;
        int version;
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
            // An upgrade drops the table, which forgets every recorded download.
            database.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(database);
        }
    }

    private static final String URL = "url";
    private static final String ID = "id";
    private static final String PACKAGE = "package";
    private static final String VERSION = "version";
    private static final String DATABASE_NAME = "privilia_sdk_download.db";
    private static final String DATABASE_TABLE = "download";
    private static final int DATABASE_VERSION = 1;
    /**
     * Because url is the primary key, there is one row per download URL, and re-enqueuing the same
     * URL replaces its id.
     */
    private static final String DATABASE_CREATE =
            "CREATE TABLE " + DATABASE_TABLE + "( " +
                    URL + " TEXT PRIMARY KEY, " +
                    ID + " BIGINT, " +
                    PACKAGE + " TEXT, " +
                    VERSION + " INTEGER);";

    private static final String[] columns = new String[]{URL, ID, PACKAGE, VERSION};

    private DbHelper dbHelper;
    private SQLiteDatabase db;

    DownloadDBAdapter(Context context) {
        dbHelper = new DbHelper(context);
    }

    synchronized DownloadDBAdapter open() {
        db = dbHelper.getWritableDatabase();
        return this;
    }

    synchronized void close() {
        db.close();
    }

    synchronized void update(String url, long id, String packageName, int version) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(URL, url);
        contentValues.put(ID, id);
        contentValues.put(PACKAGE, packageName);
        contentValues.put(VERSION, version);
        // Upserts by checking for an existing row first. Unlike the cache adapter, this query has
        // no side effects.
        if (query(url) != null) {
            db.update(DATABASE_TABLE, contentValues, "url=?", new String[]{url});
        } else {
            db.insert(DATABASE_TABLE, null, contentValues);
        }
    }

    synchronized Result query(String url) {
        Result result = null;
        Cursor cursor = db.query(DATABASE_TABLE, columns, "url=?", new String[]{url}, null, null, null);
        // Returns null when no row matches.
        if (cursor != null && cursor.moveToFirst()) {
            result = new Result();
            result.url = url;
            result.id = cursor.getLong(cursor.getColumnIndex(ID));
            result.packageName = cursor.getString(cursor.getColumnIndex(PACKAGE));
            result.version = cursor.getInt(cursor.getColumnIndex(VERSION));
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    synchronized void delete(String url) {
        db.delete(DATABASE_TABLE, "url=?", new String[]{url});
    }
}
