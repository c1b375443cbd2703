/*
 * Serves the boost behavior table through a ContentProvider. onCreate opens one writable database
 * that every operation shares, and it builds the UriMatcher that routes each URI to table-level
 * (DIR) or row-level (ITEM) handling. Inserts and bulk inserts take the table URI, while update
 * and delete take an item URI and fall back to its id when no selection is given. query returns
 * null instead of throwing when the database call fails.
 */
package com.renrenor.tools.booster.behavior;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

public class BehaviorProvider extends ContentProvider {

    /**
     * Both contracts build their authority from the same prefix and process name, so the two
     * strings are equal and one provider answers both table paths.
     */
    private static final String boostAuthority = BehaviorContract.authority;
    private static final String rubbishAuthority = RubbishBehaviorContract.authority;

    /* 操作行为表 */
    // 加速
    private static final int BOOST_DIR = 100;
    /**
     * The match codes only need to differ from each other and from UriMatcher.NO_MATCH (-1).
     */
    private static final int BOOST_ITEM = 102;
    // 垃圾
    private static final int RUBBISH_DIR = 101;
    private static final int RUBBISH_ITEM = 103;

    private BehaviorDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * The matcher is static but reassigned on every onCreate, and every method below needs
     * onCreate to have run first.
     */
    private static UriMatcher uriMatcher;

    @Override
    public boolean onCreate() {
        dbHelper = new BehaviorDatabaseHelper(getContext());
        // getWritableDatabase runs the helper's onCreate or onUpgrade when needed, so the schema
        // is ready before any request arrives.
        database = dbHelper.getWritableDatabase();

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(boostAuthority, BehaviorContract.BoostBehavior.TABLE_NAME, BOOST_DIR);
        uriMatcher.addURI(boostAuthority, BehaviorContract.BoostBehavior.TABLE_NAME + "/*", BOOST_ITEM);

        uriMatcher.addURI(rubbishAuthority, "rubbish_behavior", RUBBISH_DIR);
        uriMatcher.addURI(rubbishAuthority, "rubbish_behavior" + "/*", RUBBISH_ITEM);

        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Only boost URIs have a MIME type; any other URI, including a matched rubbish URI,
        // throws.
        switch (uriMatcher.match(uri)) {
            case BOOST_DIR:
                return BehaviorContract.BoostBehavior.contentTypeDir;
            case BOOST_ITEM:
                return BehaviorContract.BoostBehavior.contentTypeItem;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        int match = uriMatcher.match(uri);
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        switch (match) {
            case BOOST_DIR:
                sqLiteQueryBuilder.setTables(BehaviorContract.BoostBehavior.TABLE_NAME);
                break;
            case BOOST_ITEM:
                sqLiteQueryBuilder.setTables(BehaviorContract.BoostBehavior.TABLE_NAME);
                // _id
                sqLiteQueryBuilder.appendWhere(BaseColumns._ID + "=");
                // The id is quoted and escaped, then ANDed with any caller selection; for example
                // .../boost_behavior/7 adds _id='7' to the WHERE clause.
                sqLiteQueryBuilder.appendWhereEscapeString(BehaviorContract.BoostBehavior.getIdFromUri(uri));
                break;
            case RUBBISH_DIR:
            case RUBBISH_ITEM:
        }
        try {
            // Any exception leaves cursor as null, so callers must treat null as a failed read; a
            // read that finds nothing returns an empty cursor instead.
            cursor = sqLiteQueryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        switch (uriMatcher.match(uri)) {
            case BOOST_DIR:
                // insertOrThrow raises an SQLException, such as SQLiteConstraintException for a
                // duplicate pkg_name, where insert would return -1; the new row id forms the
                // returned item URI.
                long rowId = database.insertOrThrow(BehaviorContract.BoostBehavior.TABLE_NAME, null, contentValues);
                return BehaviorContract.BoostBehavior.buildUri(String.valueOf(rowId));
            case BOOST_ITEM:
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        // -1 stands for failure and for any URI other than the boost table; a null or empty array
        // returns 0 without touching the database.
        int rowsAffected = -1;
        if (valuesArray == null || valuesArray.length == 0) {
            return 0;
        }
        boolean result; // 根据uri匹配结果处理返回值
        switch (uriMatcher.match(uri)) {
            case BOOST_DIR:
                result = true;

                // All rows go into one transaction. A single failed insert throws and skips
                // setTransactionSuccessful, so endTransaction rolls back the whole batch.
                database.beginTransaction();
                try {
                    for (ContentValues values : valuesArray) {
                        if (database.insert(BehaviorContract.BoostBehavior.TABLE_NAME, null, values) <= 0) {
                            throw new SQLException("Failed to insert row into " + uri);
                        }
                    }
                    database.setTransactionSuccessful();

                    if (getContext() != null) {
                        // 通知ContentProvider monitor数据变化
                        getContext().getContentResolver().notifyChange(uri, null);
                    }
                } catch (Exception e) {
                    result = false;
                } finally {
                    database.endTransaction();
                }

                // On success the count equals the array length, because every insert was checked.
                if (result) {
                    rowsAffected = valuesArray.length;
                } else {
                    rowsAffected = -1;
                }
                break;
        }
        return rowsAffected;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only item URIs are accepted; the caller's selection picks rows, and the id in the path
        // is used only when no selection is given.
        switch (uriMatcher.match(uri)) {
            case BOOST_ITEM:
                if (selection == null || selection.isEmpty()) {
                    selection = BaseColumns._ID + "=?";
                    selectionArgs = new String[]{BehaviorContract.BoostBehavior.getIdFromUri(uri)};
                }
                // Returns the number of rows removed.
                return database.delete(BehaviorContract.BoostBehavior.TABLE_NAME, selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        // As with delete, the id in the path is used only when no selection is given.
        switch (uriMatcher.match(uri)) {
            case BOOST_ITEM:
                if (selection == null || selection.isEmpty()) {
                    selection = BaseColumns._ID + "=?";
                    selectionArgs = new String[]{BehaviorContract.BoostBehavior.getIdFromUri(uri)};
                }
                // Returns the number of rows changed, which is 0 when nothing matched.
                return database.update(BehaviorContract.BoostBehavior.TABLE_NAME, contentValues, selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }
}
