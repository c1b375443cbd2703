/*
 * Looks up another package's icon and label through the context's PackageManager. Both return null
 * when the package is not installed.
 */
package org.galvalor.splash.sdk.g;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public final class PackageInfoUtil {
    public static Drawable getApplicationIcon(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getApplicationLabel(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flag 128 is PackageManager.GET_META_DATA, which also loads the app's meta-data
            // bundle, though only the label is used.
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 128)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
