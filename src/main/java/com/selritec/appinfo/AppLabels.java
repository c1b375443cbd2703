/*
 * Resolves a human-readable label for an installed package. getAppLabel calls loadAppInfo, which
 * holds the labelCache lock, checks that map by package name, and otherwise asks PackageManager
 * for the application label. getAppLabel then uses the package name itself whenever no non-empty
 * label came back.
 */
package com.selritec.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 应用标签
 */
public final class AppLabels {
    public static final class AppInfo {
        public String label;
    }

    private static HashMap<String, AppInfo> labelCache = new HashMap<String, AppInfo>();
    private static Drawable defaultIcon = null;

    /**
     * 加载应用标签
     *
     * @param context 环境
     * @param packageName 包名
     * @return 包名为空或应用不存在时返回 null
     */
    private static AppInfo loadAppInfo(Context context, String packageName) {
        AppInfo info = null;
        // A null or empty package name skips the lookup, so loadAppInfo returns null.
        if (!TextUtils.isEmpty(packageName)) {
            synchronized (labelCache) {
                info = labelCache.get(packageName);
                if (info == null) {
                    // A package that is not installed throws NameNotFoundException, which lands in
                    // the outer catch and leaves info null.
                    try {
                        PackageManager pm = context.getPackageManager();
                        PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
                        if (pi != null) {
                            info = new AppInfo();
                            try {
                                // loadLabel yields a CharSequence; if it is not a String, the cast
                                // throws and the inner catch returns an AppInfo whose label is
                                // null.
                                info.label = (String) pi.applicationInfo.loadLabel(pm);
                            } catch (Throwable e) {
                            }
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }
        return info;
    }

    /**
     * 获取应用的标签
     *
     * @return 无法获取标签时返回包名
     */
    public static String getAppLabel(Context context, String packageName) {
        String label = null;
        AppInfo app = loadAppInfo(context, packageName);
        if (app != null) {
            if (!TextUtils.isEmpty(app.label)) {
                label = app.label;
            }
        }
        // Example: "com.example.app" with no resolvable label comes back as "com.example.app", and
        // a null package name gives null.
        if (label == null) {
            label = packageName;
        }
        return label;
    }

}
