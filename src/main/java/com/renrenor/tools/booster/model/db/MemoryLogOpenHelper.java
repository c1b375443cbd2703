/*
 * Creates and versions memory_log.db, which holds one table whose rows carry an id, a package
 * name, a memory amount and a boost time. The provider opens the database through this helper.
 * onCreate builds the table, and onUpgrade drops and rebuilds it, so raising DATABASE_VERSION
 * erases every logged row.
 */
package com.renrenor.tools.booster.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MemoryLogOpenHelper extends SQLiteOpenHelper implements MemoryLogContract{
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "memory_log.db";
    static final String TABLE_NAME = "memory_log";

    public MemoryLogOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        try {
            // _id is declared integer primary key, so it aliases SQLite's rowid; the row id the
            // provider appends to an insert URI is this _id.
            String sql = "create table if not exists " + TABLE_NAME + " (_id"
                    +" integer primary key,"
                    +"packageName varchar"+","
                    +"memory long"+","
                    +"boostTime varchar"+")";
            // A failure here is swallowed and leaves the database without the table. After that,
            // provider queries and inserts return null.
            db.execSQL(sql);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        try {
            String sql = "DROP TABLE IF EXISTS " + MemoryLogOpenHelper.TABLE_NAME;
            db.execSQL(sql);
            onCreate(db);
        } catch (Exception e) {
        }
    }
}
