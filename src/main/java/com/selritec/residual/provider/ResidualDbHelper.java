/*
 * Creates the SQLite schema for the residual database at version 1. It makes two tables with
 * identical columns keyed by a unique dir text, plus two small lookup tables whose text column is
 * unique. ResidualProvider opens it through getWritableDatabase, which runs onCreate only when the
 * file is first made. onUpgrade does nothing, so raising the version would leave existing tables
 * unchanged.
 */
package com.selritec.residual.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ResidualDbHelper extends SQLiteOpenHelper {

    /**
     * Opens or creates pkgresidual.db at schema version 1 with the default cursor factory.
     */
    public ResidualDbHelper(Context ctx) {
        super(ctx, "pkgresidual.db", null, 1);
    }

    @Override
	public final void onCreate(SQLiteDatabase db) {
    	// The four creates share one transaction, and setTransactionSuccessful is reached only if
    	// every execSQL returns; the "if not exists" clauses make a repeat run change nothing.
    	db.beginTransaction();
    	db.execSQL("create table if not exists pathquery (\npathid            integer default (0),\ndir              text unique,\nrescode           integer default (0),\ncleantype         integer default (0),\ncontenttype       integer default (0),\ncleanadv          integer default (0),\ndirs              text,\npkgs              text,\nrepkgs            text,\nlangnamealert     text,\nsubdirs           text,\ncleantime         integer default (0),\nsuffixinfo        text,\nunincleantime     integer default (0),\nut        integer default (0),\nstat              integer default (0)\n);\n");
    	// pathquerytmp repeats the pathquery column list exactly, and ResidualProvider.bulkInsert
    	// treats both tables alike, so a column changed in one statement must be changed in the
    	// other.
    	db.execSQL("create table if not exists pathquerytmp (\npathid            integer default (0),\ndir              text unique,\nrescode           integer default (0),\ncleantype         integer default (0),\ncontenttype       integer default (0),\ncleanadv          integer default (0),\ndirs              text,\npkgs              text,\nrepkgs            text,\nlangnamealert     text,\nsubdirs           text,\ncleantime         integer default (0),\nsuffixinfo        text,\nunincleantime     integer default (0),\nut        integer default (0),\nstat              integer default (0)\n);\n");
    	// The unique constraint on alert, and on name below, makes a second insert of the same
    	// text a conflict, which ResidualProvider either ignores or resolves by replacing the row.
    	db.execSQL("create table if not exists langalert (\n_id      integer primary key default (0),\nalert    text unique\n);");
    	db.execSQL("create table if not exists langname (\n_id     integer primary key default (0),\nname    text unique\n);");
    	db.setTransactionSuccessful();
        db.endTransaction();
	}

	/**
	 * Left empty, so a version number raised in the constructor would migrate nothing.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
