/*
 * Creates the optimizer database at version 2 with a single bwlist table of package name, extra
 * text and integer type rows, which OptimizerProvider reads and writes; onUpgrade does nothing.
 */
package com.selvatia.taskmanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class OptimizerDbHelper extends SQLiteOpenHelper {

	public static final String TBNAME_OPTI = "bwlist";

	public OptimizerDbHelper(Context context) {
		super(context, "optimizer", null, 2);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Plain CREATE TABLE without "if not exists", so it relies on onCreate running only once
		// per database file.
		String sql = "CREATE TABLE " + TBNAME_OPTI + " ( " + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "_pkg TEXT,"
				+ "_extra TEXT," + "_type INTEGER);";

		db.execSQL(sql);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
