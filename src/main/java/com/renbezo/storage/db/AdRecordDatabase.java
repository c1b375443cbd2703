/*
 * Lazily created singleton that wraps AdRecordDbHelper, with lookup, conversion and update helpers
 * for AdRecord rows keyed by uid. findRecord opens and closes its own database. The static
 * readRecord and updateRecord work on a database the caller keeps open, as
 * AdRecordStore.saveRecords does inside its lock. toValues supplies the column mapping shared by
 * insert and update.
 */
package com.renbezo.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.renbezo.model.AdRecord;
import com.renbezo.storage.AdRecordDbHelper;

public class AdRecordDatabase {
    private static volatile AdRecordDatabase instance;
    /**
     * When true, caught exceptions are printed; otherwise they are dropped silently.
     */
    public static boolean verbose = false;
    private Context context;
    /**
     * Public so that AdRecordStore can open a writable database directly.
     */
    public AdRecordDbHelper dbHelper;
    private AdRecordDatabase(Context context) {
        this.context = context;
        this.dbHelper = new AdRecordDbHelper(this.context);
    }

    public static AdRecordDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AdRecordDatabase.class) {
                if (instance == null) {
                    instance = new AdRecordDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty uid skips the query and returns null. Only the first matching row is read,
     * so any later rows with the same uid are ignored. Any exception also yields null, and the
     * cursor and database are closed in finally either way.
     */
    public final AdRecord findRecord(String uid) {
        SQLiteDatabase sqlDb = null;
        Cursor cursor = null;
        AdRecord record = null;
        try {
            if (!TextUtils.isEmpty(uid)) {
                sqlDb = this.dbHelper.getReadableDatabase();
                cursor = sqlDb.query(
                    "",
                    new String[]{
                        "",
                        "",
                        "",
                        ""
                    },
                    "uid=?",
                    new String[]{ uid },
                    null, null, null
                );
                // moveToFirst is false when nothing matched, leaving record null.
                if (cursor.moveToFirst()) {
                    record = new AdRecord();
                    record.uid = cursor.getString(cursor.getColumnIndex("uid"));
                    record.pid = cursor.getString(cursor.getColumnIndex("pid"));
                    record.startTime = cursor.getString(cursor.getColumnIndex(""));
                    record.endTime = cursor.getString(cursor.getColumnIndex(""));
                }
            }
        } catch (Exception e) {
            if (verbose) e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (sqlDb != null) sqlDb.close();
        }
        return record;
    }

    /**
     * Does the same lookup as findRecord but closes only the cursor, leaving the caller's database
     * open so the call can run in the middle of a save.
     */
    public static AdRecord readRecord(String uid, SQLiteDatabase sqlDb) {
        Cursor cursor = null;
        AdRecord record = null;
        try {
            if (!TextUtils.isEmpty(uid)) {
                cursor = sqlDb.query(
                    "",
                    new String[]{
                        "",
                        "",
                        "",
                        ""
                    },
                    "uid=?",
                    new String[]{ uid },
                    null, null, null
                );
                if (cursor.moveToFirst()) {
                    record = new AdRecord();
                    record.uid = cursor.getString(cursor.getColumnIndex("uid"));
                    record.pid = cursor.getString(cursor.getColumnIndex("pid"));
                    record.startTime = cursor.getString(cursor.getColumnIndex(""));
                    record.endTime = cursor.getString(cursor.getColumnIndex(""));
                }
            }
        } catch (Exception e) {
            if (verbose) e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return record;
    }

    /**
     * Copies all four record fields; record must be non-null or the first put throws.
     */
    public static ContentValues toValues(AdRecord record) {
        ContentValues cv = new ContentValues();
        cv.put("uid", record.uid);
        cv.put("pid", record.pid);
        cv.put("", record.startTime);
        cv.put("", record.endTime);
        return cv;
    }

    /**
     * Returns the number of rows changed: 0 for a null record, an empty uid, no matching row or an
     * exception. Every row that shares the uid gets the same values.
     */
    public static int updateRecord(AdRecord record, SQLiteDatabase sqlDb) {
        int n = 0;
        try {
            if (record != null) {
                if (!TextUtils.isEmpty(record.uid)) {
                    n = sqlDb.update("", toValues(record), "uid=?", new String[]{record.uid});
                }
            }
        } catch (Exception e) {
            if (verbose) e.printStackTrace();
        }

        return n;
    }
}
