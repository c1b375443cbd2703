/*
 * Serves the package-cache database through content URIs, resolving each URI to a table name or
 * join expression via tableNames. getContentUri can register the provider at runtime through
 * ProviderInjector before returning the base URI, and getTableUri appends a table path. Failed
 * single inserts fall back to finding the row that already holds the same unique key. Bulk inserts
 * into abbrevtemp also copy new abbreviations into query_abbrev. call("CLEANOBSELETEPATHDATA")
 * keeps deep-cache rules only inside a time window and removes their orphaned paths.
 */
package com.selritec.cache.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.h.provider.ProviderInjector;

import java.util.HashMap;

public class PkgCacheProvider extends ContentProvider {
	PkgCacheDbHelper dbHelper = null;
	SQLiteDatabase database = null;
	
	private static String buildAuthority(Context mContext) {
		return "com.pkgcache.provider" + "_" + mContext.getPackageName();
	}
	
	/**
	 * Static, so once injection succeeds later calls skip it; until ProviderInjector.injected is
	 * true, injection is retried on every call.
	 */
	private static boolean registered = false;
	public static Uri getContentUri(Context context) {
		String mAuthorityString = buildAuthority(context);
		if (!registered) {
			if (ProviderInjector.injected) {
				ProviderInjector.inject(context.getApplicationContext(), mAuthorityString, PkgCacheProvider.class);
				registered = true;
			}
		}
		
		return Uri.parse("content://" + mAuthorityString);
	}
	/**
	 * Unknown ids return null; JOINED_QUERYABBREV gives the "joinedabbrev" path, which the
	 * provider resolves to a join.
	 */
	public static Uri getTableUri(Context mContext, int id) {
		Uri uri = getContentUri(mContext);
		Uri tableUri = null;
		switch (id) {
		case PATH_INFO:
			tableUri = Uri.withAppendedPath(uri, "pathinfo");
			break;
		case QUERY_ABBREV:
			tableUri = Uri.withAppendedPath(uri, "query_abbrev");
			break;
		case PKG_TABLE:
			tableUri = Uri.withAppendedPath(uri, "pkg");
			break;
		case QUERY_DESC:
			tableUri = Uri.withAppendedPath(uri, "query_desc");
			break;
		case ABBREV_TEMP:
			tableUri = Uri.withAppendedPath(uri, "abbrevtemp");
			break;
		case JOINED_QUERYABBREV:
			tableUri = Uri.withAppendedPath(uri, "joinedabbrev");
			break;
		case DEEP_CACHE:
			tableUri = Uri.withAppendedPath(uri, "deepcache");
			break;
		case DEEP_CACHEPATHES:
			tableUri = Uri.withAppendedPath(uri, "deepcachepathes");
			break;
		default:
		}
		return tableUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int effect = -1;
		try {
			SQLiteDatabase db = database;
			int matchId = uriMatcher.match(uri);
			// NO_MATCH has no entry, so the lookup is null and the method returns -1.
			String tableNameString = tableNames.get(matchId);
			if (TextUtils.isEmpty(tableNameString)) {
				return -1;
			}
			// Deleting rules also removes deepcachepathes rows whose tid no longer names a
			// deepcache row, in the same transaction; effect is then 0 on success rather than a
			// row count, and -1 on failure.
			switch (matchId) {
				case DEEP_CACHE:
					database.beginTransaction();
					try {
						database.delete(tableNameString, selection, selectionArgs);
						database.execSQL("delete from deepcachepathes where tid  not in " +
							"(select _id from deepcache)");
						database.setTransactionSuccessful();
						effect = 0;
					} catch (Exception e) {
						
					} finally {
						database.endTransaction();
					}
					break;
					
				default:
					effect = db.delete(tableNameString, selection, selectionArgs);
					break;
			}
		} catch (Exception e) {
		}
		
		return effect;
	}
	
	@Override
	public String getType(Uri uri) {
		return null;
	}
	
	private UriMatcher uriMatcher = null;
	/**
	 * Filled in onCreate; JOINED_QUERYABBREV maps to a join expression, so reads through that URI
	 * return abbrevtemp rows with their query_abbrev match, if any.
	 */
	private HashMap<Integer, String> tableNames = new HashMap<Integer, String>();
	private static final int PATH_INFO = 100;
	private static final int QUERY_ABBREV = 101;
	private static final int PKG_TABLE = 102;
	private static final int QUERY_DESC = 103;
	private static final int ABBREV_TEMP = 104;
	private static final int JOINED_QUERYABBREV = 105;
	private static final int DEEP_CACHE = 106;
	private static final int DEEP_CACHEPATHES = 107;

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri insertUri =  null;
		try {
			SQLiteDatabase db = database;
			int matchId = uriMatcher.match(uri);
			String tableNameString = tableNames.get(matchId);
			if (TextUtils.isEmpty(tableNameString)) {
				return null;
			}
			long rowId = -1;
			try {
				rowId = db.insertOrThrow(tableNameString, null, values);
			} catch (Exception e) {
			}
			// The insert failed, usually on a unique key: QUERY_ABBREV and QUERY_DESC look up by
			// their unique text, PATH_INFO by pathid and DEEP_CACHE by (rule, pt, rt); PKG_TABLE
			// and other tables do no lookup and return null.
			if (rowId <= 0) {
				//failure insert
				Cursor rowCursor = null;
				switch (matchId) {
				case QUERY_ABBREV:
					if (values.containsKey("abbrev")) {
						String desc = values.getAsString("abbrev");
						if (!TextUtils.isEmpty(desc)) {
							rowCursor = db.query(tableNameString, new String[] {"_id"}, "abbrev" + "=?", new String[] {desc}, null, null, null);
							if (rowCursor != null) {
								if (rowCursor.moveToFirst()) {
									rowId = rowCursor.getLong(0);
								}
								rowCursor.close();
							}
						}
						
					}
					break;
				case PATH_INFO:
					if (values.containsKey("pathid")) {
						long pathId = values.getAsLong("pathid");
						// The numeric pathid is written straight into the selection instead of a
						// bound argument.
						rowCursor = db.query(tableNameString, new String[] {"_id"}, "pathid" + "=" + pathId, null, null, null, null);
						if (rowCursor != null) {
							if (rowCursor.moveToFirst()) {
								rowId = rowCursor.getLong(0);
							}
							rowCursor.close();
						}
					}
					break;
				case PKG_TABLE:
					
					break;
				case QUERY_DESC:
					if (values.containsKey("desc")) {
						String desc = values.getAsString("desc");
						if (!TextUtils.isEmpty(desc)) {
							rowCursor = db.query(tableNameString, new String[] {"_id"}, "desc" + "=?", new String[] {desc}, null, null, null);
							if (rowCursor != null) {
								if (rowCursor.moveToFirst()) {
									rowId = rowCursor.getLong(0);
								}
								rowCursor.close();
							}
						}
						
					}
					break;

				case DEEP_CACHE:
					{
						String rule = values.getAsString("rule");
						// A missing "pt" makes this unboxing throw, and the outer catch then
						// returns null.
						int buildPt = values.getAsInteger("pt");
						String rt = values.getAsString("rt");
						rowCursor = db.query(tableNameString, new String[] {"_id"}, "rule" + "=?" + " and " + "pt" + "=?" + " and " + "rt" + "=?", new String[] {rule,String.valueOf(buildPt), rt}, null, null, null);
						if (rowCursor != null) {
							if (rowCursor.moveToFirst()) {
								rowId = rowCursor.getLong(0);
							}
							rowCursor.close();
						}
					}
					break;
					
				default:
					
				}
				if (rowId <= 0) {
					return null;
				}
				insertUri =  Uri.withAppendedPath(uri, String.valueOf(rowId));
			} else {
				insertUri =  Uri.withAppendedPath(uri, String.valueOf(rowId));
			}
		} catch(Exception e) {
		}
		
		return insertUri;
	}

	@Override
	public boolean onCreate() {
		dbHelper = new PkgCacheDbHelper(getContext());
		database = dbHelper.getWritableDatabase();
		String authority = buildAuthority(getContext());
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH); 
		uriMatcher.addURI(authority, "pathinfo", PATH_INFO); 
		uriMatcher.addURI(authority, "query_abbrev", QUERY_ABBREV);
		uriMatcher.addURI(authority, "pkg", PKG_TABLE);
		uriMatcher.addURI(authority, "query_desc", QUERY_DESC);
		uriMatcher.addURI(authority, "abbrevtemp", ABBREV_TEMP);
		uriMatcher.addURI(authority, "joinedabbrev", JOINED_QUERYABBREV);
		uriMatcher.addURI(authority, "deepcache", DEEP_CACHE);
		uriMatcher.addURI(authority, "deepcachepathes", DEEP_CACHEPATHES);
		
		tableNames.clear();
		tableNames.put(PATH_INFO, "pathinfo");
		tableNames.put(QUERY_ABBREV, "query_abbrev");
		tableNames.put(PKG_TABLE, "pkg");
		tableNames.put(QUERY_DESC, "query_desc");
		tableNames.put(ABBREV_TEMP, "abbrevtemp");
		tableNames.put(JOINED_QUERYABBREV, "abbrevtemp" + "  left join " + "query_abbrev" + 
				" on " + "abbrevtemp" + "." + "_abbrev" + "=" + 
   			 	"query_abbrev" + "." + "abbrev" );
		tableNames.put(DEEP_CACHE, "deepcache");
		tableNames.put(DEEP_CACHEPATHES, "deepcachepathes");
		
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = database;
			int matchId = uriMatcher.match(uri);
			String tableNameString = tableNames.get(matchId);
			if (TextUtils.isEmpty(tableNameString)) {
				return null;
			}
			
			switch (matchId) {
			case DEEP_CACHE:
				// Returns every column of deepcache joined with its paths, one row per path, and a
				// rule without paths appears once with null path columns; no branch applies
				// sortOrder.
				cursor = db.query("deepcache" + " left join " + "deepcachepathes" + " on " + "deepcache" + "." + "_id" + "="
						+ "deepcachepathes" + "." + "tid" , null, selection, selectionArgs, null, null, null);
				break;
				
			default:
				cursor = db.query(tableNameString, projection, selection, selectionArgs, null, null, null);	
			}
			
		} catch (Exception e) {
			
		}
		
		return cursor;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int id = -1;
		try {
			SQLiteDatabase db = database;
			int matchId = uriMatcher.match(uri);
			String tableNameString = tableNames.get(matchId);
			if (TextUtils.isEmpty(tableNameString)) {
				return -1;
			}
			// Returns the updated row count, or -1 for an unknown URI or an SQL failure.
			id = db.update(tableNameString, values, selection, selectionArgs);
		} catch (Exception e) {
			
		}
		
		return id;
	}
	
	
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		boolean bSuc = true;
		int matchId = uriMatcher.match(uri);
		String tableName = tableNames.get(matchId);
		if (TextUtils.isEmpty(tableName)) {
			return -1;
		}
		if (values == null || values.length == 0) {
			return 0;
		}
		// Only pathinfo, abbrevtemp and deepcachepathes support batches; other matched tables fall
		// to the final -1.
		switch (matchId) {
			case PATH_INFO://PATH_INFO
				database.beginTransaction();
				try {
					for (ContentValues value : values) {
						// insert returns -1 instead of throwing, so the check raises an exception
						// to abandon the transaction and roll back the batch.
						if (database.insert(tableName, null, value) <= 0) {
							throw new SQLException("Failed to insert row into " + uri);
						}
					}
					database.setTransactionSuccessful();
				} catch (Exception e) {
					bSuc = false;
				} finally {
					database.endTransaction();
				}
				
				if (bSuc) {
					return values.length;
				} else {
					return -1;
				}
				
			case ABBREV_TEMP:
				database.beginTransaction();
				try {
					
					for (ContentValues value : values) {
						
						if (database.insert(tableName, null, value) <= 0) {
							throw new SQLException("Failed to insert row into " + uri);
						}
					}
					
					database.setTransactionSuccessful();
				} catch (Exception e) {
					bSuc = false;
				} finally {
					database.endTransaction();
				}
				
				if (bSuc) {
					// Runs after the batch commits and copies only abbreviations missing from
					// query_abbrev: staged {ab, cd} with query_abbrev {ab} inserts cd. abbrevtemp
					// itself is not cleared here.
					database.execSQL("insert into " + "query_abbrev" + "(" + "abbrev" + ")"
							 + " select " + "_abbrev" + " from "+ tableName + "  left join " + "query_abbrev" + 
			    			 " on " + tableName + "." + "_abbrev" + "=" + 
			    			 "query_abbrev" + "." + "abbrev" + " where " + "query_abbrev" + "." + "abbrev" +" is NULL");
					
					return values.length;
				} else {
					return -1;
				}
			case DEEP_CACHEPATHES:
				
				database.beginTransaction();
				try {
					
					for (ContentValues value : values) {
						
						if (database.insert(tableName, null, value) <= 0) {
							throw new SQLException("Failed to insert row into " + uri);
						}
					}
					
					database.setTransactionSuccessful();
				} catch (Exception e) {
					bSuc = false;
				} finally {
					database.endTransaction();
				}
				
				if (bSuc) {
					return values.length;
				} else {
					return -1;
				}
				
			default:
				
		}
		return -1;
	}
	
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if ("CLEANOBSELETEPATHDATA".equals(method)) {
			// arg is a span in the same units as System.currentTimeMillis(); it must parse as a
			// long or this throws.
			long oldDays = Long.parseLong(arg);
			long currentTime = System.currentTimeMillis();
			long scanObeletes = oldDays + currentTime;
			database.beginTransaction();
			try {
				// Keeps only rules with now < ct < now + arg: with now 1,000,000 and arg 500, ct
				// 1,000,200 stays and ct 999,000 or 1,000,600 is deleted.
				database.execSQL("delete from " + "deepcache" + " where " + "ct"
						+ "<=" + currentTime + " or " + "ct" + ">=" + scanObeletes);		
				// Removes the paths whose rule was just deleted, inside the same transaction.
				database.execSQL("delete from " + "deepcachepathes" + " where " + "tid" + "  not in " +
						"(select " + "_id" + " from " + "deepcache" + ")");
				
				database.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				database.endTransaction();
			}
		}
		// The base implementation supplies the return value for every method name.
		return super.call(method, arg, extras);
	}
}
