/*
 * Defines the quicksearcher database at version 2. indexer and dupindexer have identical columns:
 * file rows keyed by path and root id, with type, level and time fields. rootindexer maps each
 * unique root string to an id, and ScanStrategy holds rules that are unique per rule type.
 * FileIndexProvider reads and writes these tables and merges dupindexer into indexer.
 */
package com.selritec.cache.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class QuickSearchDbHelper extends SQLiteOpenHelper {
	public QuickSearchDbHelper(Context context) {
		super(context, "quicksearcher", null, 2);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		// rd stores a rootindexer _id, which FileIndexProvider's default query joins on.
		db.execSQL(
		"CREATE TABLE IF NOT EXISTS indexer(\n" +
		"\t_id integer primary key autoincrement,\n" +
		"\t path text not null,\n" +
		"\trd integer not null,\n" +
		"\tisfile integer,\n" +
		"\ttype integer,\n" +
		"\tst integer default -1,\n" +
		"\tut integer default -1,\n" +
		"\tlevel integer default 0,\n" +
		"\tct integer default -1\n" +
		"\t)"
		);    //define the indexer table
		
		// Same columns as indexer, so the provider's merge can copy rows across column for column.
		db.execSQL(
		"CREATE TABLE IF NOT EXISTS dupindexer(\n" +
		"\t_id integer primary key autoincrement,\n" +
		"\t path text not null,\n" +
		"\trd integer not null,\n" +
		"\tisfile integer,\n" +
		"\ttype integer,\n" +
		"\tst integer default -1,\n" +
		"\tut integer default -1,\n" +
		"\tlevel integer default 0,\n" +
		"\tct integer default -1\n" +
		"\t)"
		);   //define the duplicate indexer table
		// UNIQUE(rd) makes a repeated root insert fail, and the provider then returns the existing
		// _id.
		db.execSQL(
		"CREATE TABLE IF NOT EXISTS rootindexer(\n" +
		"\t_id integer primary key autoincrement,\n" +
		"\trd text not null,\n" +
		"\tCONSTRAINT uniroot UNIQUE(rd)\n" +
		"\t)"
		);//define the root path indexer table
		db.execSQL(
		"CREATE INDEX IF NOT EXISTS typeindex ON indexer(type)"
		);
		// UNIQUE(_ruletype, _rule) makes a duplicate strategy insert fail.
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS ScanStrategy(\n" +
    	"\t_id integer primary key autoincrement,\n" +
    	"\t_rule text not null,\n" +
    	"\t_ruletype integer,\n" +
    	"\t_scantype integer,\n" +
    	"\t_timestamp integer default -1,\n" +
    	"\tCONSTRAINT unirule UNIQUE(_ruletype,_rule)\n" +
    	"\t)"
			);
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Rerunning onCreate only creates tables and the index that are missing, since every
		// statement uses IF NOT EXISTS; existing tables keep their columns and data.
		onCreate(db);
	}
}
