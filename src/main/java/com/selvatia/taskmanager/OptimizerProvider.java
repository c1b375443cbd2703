/*
 * Content provider over the bwlist table under a fixed authority, with an optimizer path for the
 * whole table and optimizer/<id> for one row. For an id URI with no selection, query, update and
 * delete build an _id=? filter from the last path segment; a selection supplied by the caller
 * takes precedence, and the id is then ignored. insert does not look at its URI, each call asks
 * the helper for a database, and no method sends change notifications.
 */
package com.selvatia.taskmanager;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class OptimizerProvider extends ContentProvider {

	public static final Uri contentUri = Uri.parse("content://com.selvatia.taskmanager.optimizer/optimizer");

	private static final int OPTIMIZER = 0;
	private static final int OPTIMIZER_ID = 1;

	/**
	 * Public and static so other classes can classify URIs with the same codes; an unmatched URI
	 * gives NO_MATCH, which getType maps to null.
	 */
	public static final UriMatcher uriMatcher;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.selvatia.taskmanager.optimizer", "optimizer", OPTIMIZER);
		uriMatcher.addURI("com.selvatia.taskmanager.optimizer", "optimizer/#", OPTIMIZER_ID);
	}

	private SQLiteOpenHelper dbHelper = null;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// For example optimizer/7 with a null selection deletes only the row whose _id is 7; any
		// other URI passes the selection through unchanged, and a null selection then applies to
		// every row.
		if (uriMatcher.match(uri) == OPTIMIZER_ID && (selection == null || selection.isEmpty())) {
			selection = "_id=?";
			selectionArgs = new String[]{uri.getLastPathSegment()};
		}
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		int rowsAffected = database.delete(OptimizerDbHelper.TBNAME_OPTI, selection, selectionArgs);
		return rowsAffected;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case OPTIMIZER:
			return "vnd.android.cursor.dir" + "/vnd.opti";
		case OPTIMIZER_ID:
			return "vnd.android.cursor.item" + "/vnd.opti";
		default:
			return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// Values go into bwlist whatever path was used; insert returns -1 on failure, which makes
		// this method return null.
		long rowId = database.insert(OptimizerDbHelper.TBNAME_OPTI, null, values);
		if (rowId > 0) {
			Uri rowUri = ContentUris.withAppendedId(contentUri, rowId);
			return rowUri;
		}
		return null;
	}

	@Override
	public boolean onCreate() {
		// Only the helper is created here; the database file is opened on the first query or
		// write.
		dbHelper = new OptimizerDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (uriMatcher.match(uri) == OPTIMIZER_ID && (selection == null || selection.isEmpty())) {
			selection = "_id=?";
			selectionArgs = new String[]{uri.getLastPathSegment()};
		}
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Unlike ResidualProvider.query, sortOrder is passed through here.
		Cursor cursor = database.query(OptimizerDbHelper.TBNAME_OPTI, projection, selection, selectionArgs, null, null,
				sortOrder);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (uriMatcher.match(uri) == OPTIMIZER_ID && (selection == null || selection.isEmpty())) {
			selection = "_id=?";
			selectionArgs = new String[]{uri.getLastPathSegment()};
		}
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		int rowsAffected = database.update(OptimizerDbHelper.TBNAME_OPTI, values, selection, selectionArgs);
		return rowsAffected;
	}

}
