// Stands in for the maker's package-info helper (org.interlaken): installed check, version code and signing certificate of a package.
package org.interlaken.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageInfoUtils {

    private PackageInfoUtils() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        return PackageUtils.isInstalled(context, packageName);
    }

    /** -1 when the package is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /** The first signing certificate, or null. */
    public static byte[] getSignature(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return info.signatures != null && info.signatures.length > 0 ? info.signatures[0].toByteArray() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
