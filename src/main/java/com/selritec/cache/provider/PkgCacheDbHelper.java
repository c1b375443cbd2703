/*
 * Defines the schema of pkgcache.db at version 2. Its tables hold path records, unique
 * abbreviation and description dictionaries with a staging table, package entries, and deep-cache
 * rules with their paths. onCreate builds everything through createTables. Moving up from version
 * 1 drops all seven tables and builds them again.
 */
package com.selritec.cache.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class PkgCacheDbHelper extends SQLiteOpenHelper {
	public PkgCacheDbHelper(Context context) {
		super(context, "pkgcache.db", null, 2);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	private static void createTables(SQLiteDatabase db) {
		// The seven tables and the pathinfo index are committed together in a single transaction.
		db.beginTransaction();
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS pathinfo(\n" +
    	"\t_id     integer primary key autoincrement,\n" +
    	"\tpathtype\tinteger\tdefault(0),\n" +
    	"\tpathid\tinteger default(0),\n" +
    	"\tpath\ttext,\n" +
    	"\tcleantype\tinteger default(0),\n" +
    	"\tcleanlevel\tinteger default (0),\n" +
    	"\tpkgid\tinteger,\n" +
    	"\tcleanadv\tinteger default (0),\n" +
    	"\tcleanpro\tinteger default (0),\n" +
    	"\tlangdesc\ttext\n" +
    	"\t)");
		// UNIQUE(abbrev) makes duplicate inserts fail, which PkgCacheProvider.insert resolves by
		// looking up the existing _id.
		db.execSQL(
    	"CREATE TABLE IF NOT EXISTS query_abbrev(\n" +
    	"\t_id\tinteger primary key autoincrement,\n" +
    	"\tabbrev\ttext,\n" +
    	"\tCONSTRAINT uniabbrev UNIQUE(abbrev)\n" +
    	"\t)"
		);
		// Staging table; its UNIQUE(_abbrev) makes a bulk batch containing a value already present
		// fail as a whole.
		db.execSQL(
		"CREATE TABLE IF NOT EXISTS abbrevtemp(\n" +
		"\t_abbrev\ttext,\n" +
		"\tCONSTRAINT uniabbrev UNIQUE(_abbrev)\n" +
		"\t)"
		);
		db.execSQL(
    	"CREATE TABLE IF NOT EXISTS query_desc(\n" +
    	"\t_id\tinteger primary key autoincrement,\n" +
    	"\tdesc\ttext,\n" +
    	"\tCONSTRAINT unidesc UNIQUE(desc)\n" +
    	"\t)"
    );
		db.execSQL(
    	"CREATE TABLE IF NOT EXISTS pkg(\n" +
    	"\t_id\tinteger primary key autoincrement,\n" +
    	"\tpkgid\tinteger,\n" +
    	"\tut\tinteger,\n" +
    	"\tstat integer,\n" +
    	"\tCONSTRAINT unipkgid UNIQUE(pkgid)\n" +
    	"\t)"
    );
		
		// A rule is identified by the (rule, rt, pt) triple, which the provider's insert fallback
		// queries on.
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS deepcache(\n" +
		    	"\trule text not null,\n" +
		    	"\t_id\tinteger primary key autoincrement,\n" +
		    	"\trt text not null,\n" +
		    	"\tpt integer,\n" +
		    	"\tct integer,size integer,"+
		    	"CONSTRAINT unirule UNIQUE(rule,rt,pt)\n" +
		    	"\t)"
				);
		// tid holds a deepcache _id without a declared foreign key; the provider deletes orphaned
		// rows itself.
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS deepcachepathes(\n" +
		    	"\ttid integer,\n" +
		    	"\tpath text\n" +
		    	"\t)"
				);
		
		db.execSQL(
				"CREATE INDEX IF NOT EXISTS pkgidindex ON pathinfo(pkgid)"
				);
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only a database at version 1 is rebuilt, losing all stored data; any other old version
		// keeps its schema untouched.
		if (oldVersion == 1 && oldVersion < newVersion) {
			db.beginTransaction();
			db.execSQL("drop table pathinfo");
			db.execSQL("drop table query_abbrev");
			db.execSQL("drop table abbrevtemp");
			db.execSQL("drop table query_desc");
			db.execSQL("drop table pkg");
			db.execSQL("drop table deepcache");
			db.execSQL("drop table deepcachepathes");
			db.setTransactionSuccessful();
			db.endTransaction();
			// Runs after the drop transaction has committed and opens its own transaction.
			createTables(db);
		}
	}
}
