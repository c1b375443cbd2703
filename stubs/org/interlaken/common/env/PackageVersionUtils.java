// Stands in for the maker's version helper (org.interlaken): this app's versionName.
package org.interlaken.common.env;

import android.content.Context;

public final class PackageVersionUtils {

    private PackageVersionUtils() {
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
