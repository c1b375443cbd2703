/*
 * Opens the cache database with a single table q, holding a blob column d and an integer column t.
 * An upgrade drops the table and recreates it, so cached rows do not survive a schema version
 * change.
 */
package org.calnelix.zurich;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class CacheDatabaseHelper extends SQLiteOpenHelper {
    public CacheDatabaseHelper(Context context) {
        super(context, "z_qev.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        String createCache = "CREATE TABLE IF NOT EXISTS q(d BLOB,t INTEGER)";
        db.execSQL(createCache);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS q");
        onCreate(db);
    }
}
