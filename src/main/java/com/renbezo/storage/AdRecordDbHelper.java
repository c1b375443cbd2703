/*
 * SQLite helper at schema version 1 that creates the ps_t table, holding a uid, a pid and start
 * and end time strings, all required.
 */
package com.renbezo.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AdRecordDbHelper extends SQLiteOpenHelper {
    public AdRecordDbHelper(Context context) {
        super(context, "", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps this harmless if the table already exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS ps_t (_id integer primary key autoincrement,uid varchar not null,pid varchar not null,s_t varchar not null,e_t varchar not null)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldV, int newV) {

    }
}
