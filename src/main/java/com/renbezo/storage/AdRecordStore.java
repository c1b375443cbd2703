/*
 * Upsert and lookup layer for AdRecord rows keyed by uid, built on the AdRecordDatabase singleton.
 */
package com.renbezo.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renbezo.model.AdRecord;
import com.renbezo.storage.db.AdRecordDatabase;

import java.util.List;

public final class AdRecordStore {
    /**
     * For each non-null record, the uid is looked up and the row is inserted when absent or
     * updated when present. An empty list opens no database. The writes and the final close both
     * lock on AdRecordDatabase.class, so concurrent saves do not interleave. Exceptions are
     * swallowed and printed only when verbose is set.
     */
    public static void saveRecords(Context context, List<AdRecord> records) {
        AdRecordDatabase db = AdRecordDatabase.getInstance(context);
        SQLiteDatabase sqlDb = null;
        try {
            if (records.size() > 0) {
                synchronized (AdRecordDatabase.class) {
                    sqlDb = db.dbHelper.getWritableDatabase();
                    if (sqlDb != null) {
                        for (AdRecord record : records) {
                            if (record != null) {
                                if (AdRecordDatabase.readRecord(record.uid, sqlDb) == null) {
                                    sqlDb.insert("", null, AdRecordDatabase.toValues(record));
                                } else {
                                    AdRecordDatabase.updateRecord(record, sqlDb);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (AdRecordDatabase.verbose) e.printStackTrace();
        } finally {
            if (sqlDb != null) {
                synchronized (AdRecordDatabase.class) {
                    try {
                        sqlDb.close();
                    } catch (Exception e) {}
                }
            }
        }
    }

    /**
     * Delegates to findRecord, which opens and closes its own database; the result is null for an
     * empty uid, a missing row or an error.
     */
    public static AdRecord getRecord(Context context, String packageName) {
        return AdRecordDatabase.getInstance(context).findRecord(packageName);
    }
}
