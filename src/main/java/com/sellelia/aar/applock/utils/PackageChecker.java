/*
 * Reports whether a package is installed by asking PackageManager for its info. Any exception,
 * including name-not-found, yields false.
 */
package com.sellelia.aar.applock.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class PackageChecker {

    public static boolean isPackageInstalled(Context ctx, String pkg) {
        boolean installed = false;

        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(pkg, 0);
            if (packageInfo != null) {
                installed = true;
            }
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }
}
