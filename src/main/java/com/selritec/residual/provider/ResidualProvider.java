/*
 * Content provider over the residual database, exposing its tables under an authority built from
 * the host app's package name. getContentUri builds the base URI and, once
 * ProviderInjector.injected is set, registers this provider at runtime on its first such call.
 * onCreate opens a single writable database and maps six path names to codes that getTableName
 * turns into a table name. Writes run in a transaction on that shared handle; insert and
 * bulkInsert swallow errors, and update is the only operation that sends a change notification.
 */
package com.selritec.residual.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.h.provider.ProviderInjector;

public class ResidualProvider extends ContentProvider {
	/**
	 * All three are set in onCreate and reused by every call; nothing here closes the database.
	 */
	private ResidualDbHelper dbHelper = null;
	private SQLiteDatabase database = null;
	private UriMatcher uriMatcher = null;
	
	/**
	 * Including the package name keeps the authority distinct for each host app that embeds this
	 * provider.
	 */
	private static String getAuthority(Context ctx) {
		return "com.residual.provider_" + ctx.getPackageName();
	}
	
	/**
	 * Set only after inject has been called, so calls made while ProviderInjector.injected is
	 * false build the URI without registering and try again on the next call.
	 */
	private static boolean providerRegistered = false;
	public static Uri getContentUri(Context ctx) {
		String authority = getAuthority(ctx);
		if (!providerRegistered) {
			if (ProviderInjector.injected) {
				ProviderInjector.inject(ctx.getApplicationContext(), authority, ResidualProvider.class);
				providerRegistered = true;
			}
		}
		// The result has no path; table URIs such as getPathQueryUri append one segment to it.
		StringBuilder url = new StringBuilder();
		url.append("content").append("://");
		url.append(authority);
		return Uri.parse(url.toString());
	}
	
	public static Uri getPathQueryUri(Context ctx){
		return Uri.withAppendedPath(getContentUri(ctx), 
				"pathquery");
	}
	

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// No change notification is sent; if the delete throws, endTransaction runs without
		// setTransactionSuccessful, so the transaction rolls back and the exception reaches the
		// caller.
		int numberOfRows = 0;
		String tableName = getTableName(uri);
		
		database.beginTransaction();
		try {
			numberOfRows = database.delete(tableName, selection, selectionArgs);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

		return numberOfRows;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String tableName = getTableName(uri);
		long id = 0;
		
		database.beginTransaction();
		try {
			// CONFLICT_IGNORE leaves an existing row with the same unique dir, alert or name
			// untouched and returns -1, while a swallowed exception leaves id at 0; either way a
			// URI is still built from that id, e.g. an ignored duplicate yields one ending in /-1.
			id = database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
		return ContentUris.withAppendedId(uri, id);
	}
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// Stays -1 for an unusable table name, a code other than 200, 203 or 205, or a rolled-back
		// batch; 0 means nothing to insert; otherwise it becomes the array length once the
		// transaction is committed.
		int updateCount = -1;
		int type = uriMatcher.match(uri);
		String tableName = getTableName(uri);
		if (TextUtils.isEmpty(tableName)) {
			return updateCount;
		}
		if (values == null || values.length == 0) {
			return 0;
		}
		switch (type) {
		case 200:
		case 203:
		case 205:
			database.beginTransaction();
			try {
				int count = values.length;
				for (int i = 0; i < count; i++) {
					// Unlike insert, CONFLICT_REPLACE overwrites a row with the same unique key; a
					// non-positive row id throws, which skips setTransactionSuccessful, so
					// endTransaction rolls back every row of the batch.
					long rowId = database.insertWithOnConflict(tableName, null, values[i], SQLiteDatabase.CONFLICT_REPLACE);
					if (rowId <= 0) {
				        throw new SQLException("Failed to insert row into " + uri);
				    }
				}
				database.setTransactionSuccessful();
				updateCount = values.length;
			} catch (Exception e) {
			} finally {
				database.endTransaction();
			}
			break;
		}
		return updateCount;
	}

	@Override
	public boolean onCreate() {
		dbHelper = new ResidualDbHelper(getContext());
		// Opening here runs ResidualDbHelper.onCreate on first install; every later call shares
		// this one handle.
		database = dbHelper.getWritableDatabase();
		
		String authority = getAuthority(getContext());
		// Codes 200 to 205 match only under this package's authority; any other URI makes
		// getTableName throw.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, "pathquery", 200);
		uriMatcher.addURI(authority, "regpathquery", 201);
		uriMatcher.addURI(authority, "suffixquery", 202);
		uriMatcher.addURI(authority, "langname", 203);
		uriMatcher.addURI(authority, "langalert", 204);
		uriMatcher.addURI(authority, "pathquerytmp", 205);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		try {
			String tableName = getTableName(uri);
			// sortOrder is not passed on, so rows come back in the database's own order; any
			// exception, including one for an unknown URI, yields a null cursor rather than an
			// error.
			cursor = database.query(tableName, projection, selection, selectionArgs, null, null, null);
		} catch(Exception e) {
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int numberOfRows = 0;
		String tableName = getTableName(uri);
		
		database.beginTransaction();
		try {
			numberOfRows = database.update(tableName, values, selection, selectionArgs);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		// Sent after the transaction has ended, even when zero rows changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return numberOfRows;
	}
	
	/**
	 * Throws IllegalArgumentException for an unmatched URI; every method but query lets it reach
	 * the caller.
	 */
	private String getTableName(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case 200:
			return "";
		case 201:
			return "";
		case 202:
			return "";
		case 203:
			return "";
		case 204:
			return "";
		case 205:
			return "";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

}
