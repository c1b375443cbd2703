/*
 * Returns the host app's display label through its PackageManager.
 */
package org.galvalor.splash.sdk.g;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import javax.security.auth.x500.X500Principal;

public final class AppInfo {
    private static final X500Principal debugPrincipal = new X500Principal("CN=Android Debug,O=Android,C=US");

    /**
     * A null context returns "" before any lookup. Otherwise the label is read for the context's
     * own package name with flags 0.
     */
    public static String getAppLabel(Context context) {
        if (context == null) {
            return "";
        }
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }
}
