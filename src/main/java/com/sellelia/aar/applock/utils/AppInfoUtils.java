package com.sellelia.aar.applock.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Name and icon of this app, as the lock screens show them.
 */
public final class AppInfoUtils {

    public static final class AppInfo {
        public String label;
        public Drawable icon;
    }

    /**
     * Filled by the screens on first use and kept for the process.
     */
    public static AppInfo appInfo;

    public static AppInfo getAppInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            AppInfo result = new AppInfo();
            result.label = AppsLoader.getSafeLabel(context.getPackageName(), info, pm);
            result.icon = pm.getApplicationIcon(info);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppLabel(Context context) {
        AppInfo info = getAppInfo(context);
        return info != null ? info.label : context.getPackageName();
    }
}
