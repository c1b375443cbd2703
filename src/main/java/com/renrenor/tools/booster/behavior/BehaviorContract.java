/*
 * Defines the content URI, MIME types and column names that the behavior provider and its callers
 * share for the boost table. The authority ends with the process name, so each process gets its
 * own provider address. buildUri appends a row id to the table URI, and getIdFromUri reads it
 * back.
 */
package com.renrenor.tools.booster.behavior;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import com.renrenor.launcher.state.GlobalState;

public final class BehaviorContract {

  public static final String authority = "com.boost.behavior.provider_" + GlobalState.processName;
  public static final Uri baseUri = Uri.parse("content://" + authority);
  /**
   * 用户行为表
   */
  public static final Uri boostUri = Uri.withAppendedPath(baseUri, BoostBehavior.TABLE_NAME);

  public static final class BoostBehavior implements BaseColumns {

    public static final String contentTypeDir =
        ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + authority + "." + BoostBehavior.TABLE_NAME;

    public static final String contentTypeItem =
        ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + authority + "." + BoostBehavior.TABLE_NAME;

    public static final String TABLE_NAME = "boost_behavior";

    /**
     * package name: String
     */
    public static final String PACKAGE_NAME = "pkg_name";

    /**
     * behavior type: Integer
     */
    public static final String BEHAVIOR_TYPE = "is_checked";

    /**
     * build uri by specified id.
     */
    public static Uri buildUri(final String id) {
      // appendEncodedPath adds the id without encoding it, so the caller must pass a plain path
      // segment such as a numeric row id.
      return boostUri.buildUpon().appendEncodedPath(id).build();
    }

    /**
     * get the behavior id contained in the specified {@link Uri} object.
     */
    public static String getIdFromUri(final Uri uri) {
      // Segment 0 is the table name, so .../boost_behavior/7 gives "7"; a URI holding only the
      // table segment makes get(1) throw IndexOutOfBoundsException.
      return uri.getPathSegments().get(1);
    }
  }
}
