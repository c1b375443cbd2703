/*
 * Exposes a file-path index database through content URIs under a package-specific authority.
 * Single inserts go to the rootindexer and ScanStrategy tables, and batches go through bulkInsert
 * into indexer or dupindexer. call("merge") then makes indexer hold the same (path, rd) set as
 * dupindexer and empties dupindexer, so a fresh scan is bulk-inserted into dupindexer before
 * merging. Every operation shares the one writable connection that onCreate opens. Writes and call
 * return early unless the caller's uid equals this process's uid.
 */
package com.selritec.cache.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

public class FileIndexProvider extends ContentProvider {
	
	
	/**
	 * Opened in onCreate and shared by every operation, so nothing here works before onCreate has
	 * run.
	 */
	private SQLiteDatabase database = null;
	private SQLiteOpenHelper dbHelper = null;
	
	private Context context = null;
	/**
	 * Stays -1 until onCreate records the process uid. insert, update, delete, bulkInsert and call
	 * compare Binder.getCallingUid() with it, and query does not.
	 */
	private  int ownUid = -1;
	
	/**
	 * Suffixing the package name gives each hosting app its own authority; onCreate registers the
	 * matcher with this same string, so URIs from buildContentUri are the ones that match.
	 */
	private static String buildAuthority(Context mContext) {
		return "com.fileindex.provider" + "_" + mContext.getPackageName();
	}
	
	public static Uri buildContentUri(Context context, String tableName) {
		return Uri.parse("content://" + buildAuthority(context) + "/" + tableName);
	}
	
	private UriMatcher uriMatcher = null;
	
	/**
	 * Match codes registered in onCreate; URIs that match none yield UriMatcher.NO_MATCH.
	 */
	private static final int indexerTable = 101;
	private static final int dupindexerTable = 102;
	private static final int rootindexerTable = 103;
	private static final int scanstrategyTable = 104;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int id = 0;
		if (Binder.getCallingUid() != ownUid) {
			return 0;
		}
		String tableName = "indexer";
		// dupindexerTable falls through into default with the name already set; any unmatched
		// uri deletes from "indexer".
		switch (uriMatcher.match(uri)) {
			case rootindexerTable:
				tableName = "rootindexer";
				break;
			case scanstrategyTable:
				tableName = "ScanStrategy";
				break;
			case dupindexerTable:
				tableName = "dupindexer";
			default:
		}
		try {
			// Any SQL failure is swallowed and reported as 0 rows deleted.
			id = database.delete(tableName, selection, selectionArgs);
		} catch (Exception e) {
		}
		
		return id;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri insertUri = null;
		if (Binder.getCallingUid() != ownUid) {
			return null;
		}
		// Only rootindexer and ScanStrategy accept single inserts; indexer, dupindexer and
		// unmatched URIs return null.
		switch (uriMatcher.match(uri)) {
		case rootindexerTable:
			long rdid = -1;
			try {
				// Throws on the UNIQUE(rd) constraint when the root is already stored, leaving
				// rdid at -1.
				rdid = database.insertOrThrow("rootindexer", null, values);
			} catch (Exception e) {
				
			}
			try {
				// Looks up the existing row so an existing root still yields its id: inserting an
				// rd already stored with _id 7 returns the request URI with "/7" appended.
				if (rdid <= 0) {
					//failure insert
					if (values.containsKey("rd")) {
						String rd = values.getAsString("rd");
						Cursor rdCursor = database.query("rootindexer", new String[] {"_id"}, "rd=?", new String[] {rd}, null, null, null);
						if (rdCursor != null) {
							if (rdCursor.moveToFirst()) {
								rdid = rdCursor.getLong(0);
							}
							
							rdCursor.close();
						}
					}
				}
				if (rdid <= 0) {
					return null;
				}
				insertUri = Uri.withAppendedPath(uri, String.valueOf(rdid));
				break;
			} catch (Exception e) {

				break;
			}
		case scanstrategyTable:
			try {
				// A duplicate (_ruletype, _rule) pair throws here, leaving insertUri null.
				long id = database.insertOrThrow("ScanStrategy", null, values);
				insertUri =  Uri.withAppendedPath(uri, String.valueOf(id));
				break;
			} catch (Exception e) {

			}
			break;
		default:
			break;
		}
		
		return insertUri;
	}

	@Override
	public boolean onCreate() {
		dbHelper = new QuickSearchDbHelper(getContext());
		database = dbHelper.getWritableDatabase();
		
		context = this.getContext();
		ownUid = android.os.Process.myUid();
		String authority = buildAuthority(getContext());
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH); 
		uriMatcher.addURI(authority, "indexer", indexerTable); 
		uriMatcher.addURI(authority, "dupindexer", dupindexerTable);
		uriMatcher.addURI(authority, "rootindexer", rootindexerTable);
		uriMatcher.addURI(authority, "ScanStrategy", scanstrategyTable);
		
		
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		// indexer and unmatched URIs read this join, so each index row carries its root's columns;
		// shared names such as _id and rd need table qualifiers in projections and selections.
		String tableName = "indexer left join rootindexer on indexer.rd=rootindexer._id";
		switch (uriMatcher.match(uri)) {
			case scanstrategyTable:
				tableName = "ScanStrategy";
				break;
			case dupindexerTable:
				tableName = "dupindexer";
				break;
			case rootindexerTable:
				tableName = "rootindexer";
		}
		try {
			cursor = database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
		} catch (Exception e) {
		}
		
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int id = 0;
		if (Binder.getCallingUid() != ownUid) {
			return 0;
		}
		String tableName = "indexer";
		switch (uriMatcher.match(uri)) {
		case indexerTable:
			break;
		case rootindexerTable:
			tableName = "rootindexer";
			break;
		case scanstrategyTable:
			tableName = "ScanStrategy";
			break;
		case dupindexerTable:
			tableName = "dupindexer";
		default:
		}
		try {
			id = database.update(tableName, values, selection, selectionArgs);
		} catch (Exception e) {
		}
		
		return id;
	}
	
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		if (Binder.getCallingUid() != ownUid) {
			return -1;
		}
		if (values == null || values.length == 0) {
			return 0;
		}
		
		// Only dupindexer has its own case; indexer and every other URI write into indexer.
		String tableName = "indexer";
		switch (uriMatcher.match(uri)) {
			case indexerTable:
				break;
			case dupindexerTable:
				tableName = "dupindexer";
				break;
			default:
				break;
		}
		
		
		
		// One transaction for the batch: the first failing row rolls back every row and the result
		// is -1; success returns the array length.
		database.beginTransaction();
		try {
			for (int i = 0; i < values.length; i++) {
				if (database.insertOrThrow(tableName, null, values[i]) <= 0) {
					throw new SQLException("Failed to insert row into " + uri);
				}
			}
			database.setTransactionSuccessful();
			return values.length;
		} catch (Exception e) {
			
		} finally {
			database.endTransaction();
		}
		return -1;
	}
	
	
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		SQLiteDatabase db = database;
		if (Binder.getCallingUid() != ownUid) {
			return null;
		}
		if ("merge".equals(method)) {
			// arg must be a decimal long; Long.parseLong throws otherwise. It becomes the ct stamp
			// below.
			long currentTime = Long.parseLong(arg);
			// Rows correspond only when both path and rd are equal.
			String dup_indexerString = "dupindexer left join indexer on " + "dupindexer.path" + "=" + "indexer.path" + " and " + 
					"dupindexer.rd" + "=" + "indexer.rd";
			// Step 1 copies dupindexer rows that have no indexer counterpart. Example: indexer {a,
			// b} and dupindexer {b, c} add c here.
			db.execSQL("insert into " + 
					" " + "indexer(path,rd,isfile,type,st,ut,ct,level)"
					+ " " + "select " + "dupindexer.path" + "," + "dupindexer.rd" + "," + "dupindexer.isfile" + ","
					+ "dupindexer.type" + "," + "dupindexer.st" + ","
					+ "dupindexer.ut" + "," + "dupindexer.ct" + "," +
					"dupindexer.level" +
					" from " + dup_indexerString + " where " + "indexer.path" + " IS NULL");
			
			
			// Step 2 stamps ct on every indexer row that has a counterpart, including the rows
			// just copied, so b and c get currentTime.
			db.execSQL("update indexer set ct=" + currentTime + " where indexer._id in (select indexer._id from " + dup_indexerString + " where indexer.path IS NOT NULL)");
			
			String indexer_dupindexerString = "indexer left join dupindexer on " + "dupindexer.path" + "=" + "indexer.path" + " and " + 
					"dupindexer.rd" + "=" + "indexer.rd";
			
			// Step 3 must follow step 1 so that copied rows match and survive; it removes a,
			// leaving {b, c} with b keeping its _id.
			db.execSQL("delete from indexer where indexer._id in (select indexer._id from " +
				   indexer_dupindexerString + " where dupindexer.path IS  NULL)");
			// Emptied last because steps 2 and 3 still read dupindexer.
			db.execSQL("delete from dupindexer");
		}
		return null;
	}
}
