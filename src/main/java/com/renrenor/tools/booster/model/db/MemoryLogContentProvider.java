package com.renrenor.tools.booster.model.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MemoryLogContentProvider extends ContentProvider {
    /**
     * Built once per class load. Any other path, including one with a row id appended, gives
     * NO_MATCH.
     */
    private static UriMatcher uriMatcher = null;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(MemoryLogContract.AUTHORITY, MemoryLogOpenHelper.TABLE_NAME, 1);
    }
    private MemoryLogOpenHelper openHelper;
    private SQLiteDatabase database;
    @Override
    public boolean onCreate() {
        openHelper = new MemoryLogOpenHelper(getContext());
        // The helper is created just above, so this is always true. The database itself is opened
        // lazily on the first query or insert.
        return (openHelper!=null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // Stays null when the URI does not match or the query throws, since the catch below
        // discards the exception.
        Cursor cursor = null;
        try {
            database = openHelper.getReadableDatabase();
            switch (uriMatcher.match(uri)) {
            case 1:
                //数据库的表,查询的列,查询字句,查询字句为？的替代值,分组值,分组后的筛选值,排序
                cursor = database.query(MemoryLogOpenHelper.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("This is a unKnow Uri" + uri.toString());
            }
        } catch (Exception e) {
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {

        String mimeType = null;
        try {
            switch (uriMatcher.match(uri)) {
            case 1:
                // A directory type, because the only matched URI names the whole table and never a
                // single row.
                mimeType = "vnd.android.cursor.dir/vnd.provider.memorylog";
                break;
            default:
                throw new IllegalArgumentException("This is a unKnow Uri" + uri.toString());
            }
        } catch (Exception e) {
        }
        return mimeType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        Uri result = null;
        try {
            switch (uriMatcher.match(uri)) {
            case 1:
                database = openHelper.getWritableDatabase();
                // SQLiteDatabase.insert returns -1 on failure, so a failed insert yields a URI
                // ending in /-1 rather than null. On success the appended id is the new row's _id,
                // because _id is the integer primary key.
                long rowId = database.insert(MemoryLogOpenHelper.TABLE_NAME, null, values);
                result = Uri.withAppendedPath(uri, String.valueOf(rowId));
                //数据改变要通知到观察者，通知我们的数据库是更新
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new IllegalArgumentException("This is a unKnow Uri" + uri.toString());
            }
        } catch (Exception e) {
        }

        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Always 0 and touches nothing, whatever the URI; update below behaves the same way.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
