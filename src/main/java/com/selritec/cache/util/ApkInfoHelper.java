/*
 * Reads metadata from an APK archive on disk and writes it into a ScanItem, reusing several of the
 * item's fields to hold APK data. fillApkInfo parses the archive at the item's name and fills in
 * its package name, version name, label and, optionally, an icon. It then compares the archive
 * with any installed app that has the same package name. A label stored as a resource is read by
 * building a Resources object over the archive through reflection. Failures are swallowed at each
 * stage, leaving the affected fields as they were.
 */
package com.selritec.cache.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.selritec.cache.R;
import com.selritec.cache.scanner.base.ScanItem;

import java.lang.reflect.Method;

public final class ApkInfoHelper {

    /**
     * A fallback icon loaded from the app's resources the first time one is needed, then shared by
     * all later items.
     */
    private static Drawable defaultIcon = null;

    /**
     * Returns null instead of throwing when the path is empty or the archive cannot be parsed.
     */
    private static PackageInfo parseArchiveInfo(final PackageManager pm, final String fullpath) {
        try {
            if (!TextUtils.isEmpty(fullpath)) {
                try {
                    final PackageInfo packageInfo = pm.getPackageArchiveInfo(fullpath, 0);
                   return packageInfo;
                } catch (final Exception e) {
                    return null;
                }
            }
            return null;
        } catch (Throwable e) {
        }

        return null;
    }

    public static void fillApkInfo(final Context ctx, final ScanItem e, final boolean needIcon) {
        final PackageManager pm = ctx.getPackageManager();

        PackageInfo pi = ApkInfoHelper.parseArchiveInfo(pm, e.name);
        if (pi != null) {
            int versionCode = -1;

            try {
                e.category = pi.packageName; //apk的包名
                e.path = pi.versionName; // apk的版本名
                versionCode = pi.versionCode; // apk的版本号

                // A label resource id of 0 means the label text is stored directly, so the package
                // manager can return it without loading the archive's own resources.
                if (pi.applicationInfo.labelRes == 0) {
                    e.label = String.valueOf(pm.getApplicationLabel(pi.applicationInfo));
                    if (needIcon) {
                        e.icon = pi.applicationInfo.loadIcon(pm); //取系统可以解析的icon
                    }
                } else { // 需要动态加载apk中的资源
                    Resources apkRes = loadApkResources(ctx, e.name);
                    if (apkRes != null) {
                        e.label = apkRes.getString(pi.applicationInfo.labelRes);
                        if (needIcon) {
                            try {
                                e.icon = apkRes.getDrawable(pi.applicationInfo.icon);
                            } catch (Throwable e1) {
                            }
                        }
                    }
                }
            } catch (final Exception e1) {
            }
            
            // Runs even if the block above failed partway, so an item that needs an icon ends up
            // with at least the default one.
            if (e.icon == null && needIcon) {
                if(defaultIcon == null){
                    defaultIcon = ctx.getResources().getDrawable(R.drawable.default_apk_icon);
                }
                e.icon = defaultIcon;
            }

            if (!TextUtils.isEmpty(e.category)) {
                PackageInfo packageInfo;
                try {
                    // getPackageInfo throws for a package that is not installed; that skips the
                    // rest and leaves selected, expanded and summary unchanged.
                    packageInfo = pm.getPackageInfo(e.category, 0);
                    e.selected = packageInfo != null;//如果返回了packageinfo表示安装了同包名的应用
                    if(packageInfo != null){
                        // With an installed versionCode of 10 and an archive versionCode of 12,
                        // expanded is true, which marks the archive as the newer build.
                        e.expanded = packageInfo.versionCode < versionCode; //系统应用的versionCode < apk的VersionCode
                    }
                    e.summary = packageInfo.applicationInfo.sourceDir; //已安装应用的路径
                } catch (Exception e1) {
                }
            }

        }
    }

    private static Resources loadApkResources(Context ctx, String path) {
        try {
            Class<?> assetCls = Class.forName("android.content.res.AssetManager");
            Object assetObj = assetCls.newInstance();
            try {
                Method addAssetPath = assetCls.getMethod("addAssetPath", String.class);
                addAssetPath.invoke(assetObj, path);
            } catch (Throwable e) {
                return null;
            }
            Resources res = ctx.getResources();

            // Built with the app's display metrics and configuration, so the archive's strings and
            // drawables resolve for the current locale and screen density.
            return new Resources((AssetManager) assetObj, res.getDisplayMetrics(), res.getConfiguration());
        } catch (Throwable e) {
        }
        return null;
    }

}
