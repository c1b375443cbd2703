/*
 * Wraps a read-only SQLite handle opened by path so that failures never throw: a failed open
 * leaves the handle null, after which query returns null.
 */
package com.selritec.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class SafeDatabase {
    Context context;
    SQLiteDatabase db;
    public SafeDatabase(Context context, String name){
        this.context = context;
        try {
            // Any exception here is swallowed, so callers learn of a failed open only through null
            // results from query.
            db = SQLiteDatabase.openDatabase(name, null, SQLiteDatabase.CREATE_IF_NECESSARY|SQLiteDatabase.OPEN_READONLY|SQLiteDatabase.NO_LOCALIZED_COLLATORS, null);
        } catch (Exception ignored) { }
    }

    public final Cursor query (String sql){
        Cursor cr =  null;
        if (db != null)
            try {
                cr = db.rawQuery(sql, null);
            } catch (Exception ignored) { }
        return cr;
    }

    public final void close(){
        try {
            if (db != null){
                db.close();
            }
        } catch (Exception ignored) { }
    }

}
