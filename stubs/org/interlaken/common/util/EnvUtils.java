// Stands in for the maker's interlaken utility library: whether downloads go to the browser, which is so when Google Play is not installed.
package org.interlaken.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class EnvUtils {

    public static boolean prefersBrowser(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
