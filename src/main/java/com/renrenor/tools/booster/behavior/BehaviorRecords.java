/*
 * Reads and writes per-package checked flags through the ContentResolver and the boost table URI,
 * never through the database directly. setChecked tries an insert first. When the unique package
 * constraint rejects it, updateChecked looks up that package's row id and updates the row.
 * getPackageNames and getCheckedStates read every row into a list or a map, return null on any
 * exception, and close the cursor on every path.
 */
package com.renrenor.tools.booster.behavior;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BehaviorRecords {

    /**
     * 设置应用程序选中状态。
     *
     * @param context  reference to application context.
     * @param pkg      package name.
     * @param selected selected 选中标志。0表示应用程序未选中，1表示已选中。
     * @return 1-如果设置成功；0-如果更新已有的设置信息失败；-1表示异常发生。
     */
    public static int setChecked(Context context, String pkg, int selected) {
        // Only 0 and 1 are valid states; any other value, a null context or an empty package
        // returns -1 with no database call.
        if (context == null || TextUtils.isEmpty(pkg)
            || (selected != 1 && selected != 0)) {
            return -1;
        }

        int result;

        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(BehaviorContract.BoostBehavior.PACKAGE_NAME, pkg);
        values.put(BehaviorContract.BoostBehavior.BEHAVIOR_TYPE, selected);
        long gid;
        try {
            // A duplicate package makes the insert throw SQLiteConstraintException, which is
            // caught next; any other exception gives -1.
            contentResolver.insert(BehaviorContract.boostUri, values);
            result = 1;
        } catch (SQLiteConstraintException e) {
            //已经存在则转换为update操作
            gid = updateChecked(context, values);
            // updateChecked returns a row count or -1, so any count of 0 or more, including 0 rows
            // changed, gives 1, and only -1 gives 0.
            result = gid >= 0 ? 1 : 0;
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    private static int updateChecked(Context context, ContentValues values) {
        if (context == null) {
            return -1;
        }

        ContentResolver contentResolver = context.getContentResolver();
        String selection = BehaviorContract.BoostBehavior.PACKAGE_NAME + "=?";
        String[] selectionArgs = new String[] { values.getAsString(
            BehaviorContract.BoostBehavior.PACKAGE_NAME) };
        Cursor cursor = contentResolver.query(BehaviorContract.boostUri,
            new String[] { BaseColumns._ID }, selection, selectionArgs, null);
        // gid stays 0 when no row matches. The unique constraint allows at most one row per
        // package, and the loop keeps the last id it reads.
        int gid = 0;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                gid = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        int affectedNumber;
        Uri uri = BehaviorContract.BoostBehavior.buildUri(String.valueOf(gid));
        // A non-empty selection makes the provider use it instead of the path id; here both point
        // to the same row.
        selection = BaseColumns._ID + "=" + gid;
        try {
            // Exceptions, including a URI the provider rejects, become -1.
            affectedNumber = contentResolver.update(uri, values, selection, null);
        } catch (Exception e) {
            affectedNumber = -1;
        }
        return affectedNumber;
    }

    /**
     * Get list of packages recored in behavior database.
     *
     * @param context reference to application context.
     *
     * @return list of packages. A valid list is always returned. The caller has to handle its empty
     * state.
     * return null if any exception occurred.
     */
    public static List<String> getPackageNames(Context context) {
        if (context == null) {
            return null;
        }

        List<String> pkgList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(BehaviorContract.boostUri,
                new String[] { BehaviorContract.BoostBehavior.PACKAGE_NAME }, null, null, null);
            // The provider returns null when its query fails, and that case leaves an empty list
            // rather than null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String pkg = cursor.getString(cursor.getColumnIndex(BehaviorContract.BoostBehavior.PACKAGE_NAME));
                    pkgList.add(pkg);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            pkgList = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return pkgList;
    }

    /**
     * get package names and its checked states.
     *
     * @param context reference to application context.
     * @return a hashmap list. The key identifies the package name. The value identifies the selected state.
     * 1 means selected and 0 means unselected.
     * return null if any exception occurred.
     */
    public static HashMap<String, Integer> getCheckedStates(Context context) {
        if (context == null) {
            return null;
        }

        HashMap<String, Integer> pkgStateList = new HashMap<>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(BehaviorContract.boostUri,
                new String[] { BehaviorContract.BoostBehavior.PACKAGE_NAME, BehaviorContract.BoostBehavior.BEHAVIOR_TYPE },
                null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String pkg = cursor.getString(cursor.getColumnIndex(BehaviorContract.BoostBehavior.PACKAGE_NAME));
                    int state = cursor.getInt(cursor.getColumnIndex(BehaviorContract.BoostBehavior.BEHAVIOR_TYPE));
                    // The unique constraint keeps one row per package, so each key is put once.
                    pkgStateList.put(pkg, state);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            pkgStateList = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pkgStateList;
    }
}
