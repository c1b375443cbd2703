/*
 * Creates and versions the SQLite file that holds one row per package with its checked flag.
 * SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is below
 * DATABASE_VERSION.
 */
package com.renrenor.tools.booster.behavior;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public final class BehaviorDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The UNIQUE constraint on pkg_name makes a second insert for the same package fail;
     * BehaviorRecords.setChecked catches SQLiteConstraintException to switch to an update.
     */
    private static final String BOOST_TABLE_CREATE =
        "CREATE TABLE " + BehaviorContract.BoostBehavior.TABLE_NAME + " (" +
            BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            BehaviorContract.BoostBehavior.PACKAGE_NAME + " TEXT NOT NULL," +
            BehaviorContract.BoostBehavior.BEHAVIOR_TYPE + " INTEGER NOT NULL," +
            "CONSTRAINT " + "pkg_constraint" + " UNIQUE " + "(" + BehaviorContract.BoostBehavior.PACKAGE_NAME + ")" +
            ")";

    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "behavior." + "db";

    public BehaviorDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        db.execSQL(BOOST_TABLE_CREATE);
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a version-1 file is rebuilt: the boost table and the rubbish_behavior table are
        // dropped and the boost table is recreated, so all stored rows are lost; a version-2 file
        // is left as is.
        switch (oldVersion) {
            case 1:
                if (oldVersion < newVersion) {
                    String dropBehaviorTable = "DROP TABLE IF EXISTS ";
                    String boostTable = dropBehaviorTable + BehaviorContract.BoostBehavior.TABLE_NAME;
                    db.execSQL(boostTable);
                    String rubbishTable = dropBehaviorTable + "rubbish_behavior";
                    db.execSQL(rubbishTable);
                    onCreate(db);
                }
                break;
            case 2:
                break;
        }
    }
}
