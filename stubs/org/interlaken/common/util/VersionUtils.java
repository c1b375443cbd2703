// Stands in for the maker's version helper (org.interlaken): this app's versionCode from the PackageManager.
package org.interlaken.common.util;

import android.content.Context;

public final class VersionUtils {

    /**
     * This app's versionCode, or -1 when it can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }
}
