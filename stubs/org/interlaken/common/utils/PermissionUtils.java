// Stands in for the maker's permission helper (org.interlaken): PackageManager.PERMISSION_GRANTED (0) or DENIED (-1).
package org.interlaken.common.utils;

import android.content.Context;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static int checkPermission(Context context, String permission) {
        try {
            return context.checkCallingOrSelfPermission(permission);
        } catch (Exception e) {
            return -1;
        }
    }
}
