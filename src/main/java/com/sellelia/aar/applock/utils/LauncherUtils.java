/*
 * Queries the package manager for launcher entries, home-screen package names and non-system
 * packages. getLauncherActivities and getHomePackageNames both go through queryActivities. It
 * re-queries when a result looks too small and, if querying throws, rebuilds the list one
 * installed package at a time.
 */
package com.sellelia.aar.applock.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.sellelia.aar.applock.c.AppConfig2;

import java.util.ArrayList;
import java.util.List;

/**
 * LauncherMode工具类
 */
public final class LauncherUtils {    
    //Log开关
    private static final boolean DEBUG = AppConfig2.debug;

    public static List<ResolveInfo> getLauncherActivities(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return queryActivities(context, intent);
    }

    private static List<ResolveInfo> queryActivities(Context context, Intent intent) {
        long beginTime = 0;
        if (DEBUG) {
            beginTime = System.currentTimeMillis();
        }

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = null;

        try {
            resolveInfos = packageManager.queryIntentActivities(intent, 0);
            int i = 1;
            // At most two re-queries (i=1 and i=2), so up to three calls. A result under 20
            // entries counts as incomplete, and the last result is kept even if still short, so a
            // device with fewer than 20 matches always makes all three calls.
            while (i < 3) {
                if (resolveInfos == null || resolveInfos.size() <= 0
                        || resolveInfos.size() < 20) {
                    if (DEBUG) {
                        Log.d("LauncherModeUtils", "由于获取的安装数据有误，需要重新在获取一遍。i=" + i);
                    }
                    resolveInfos = packageManager.queryIntentActivities(intent, 0);
                    i++;
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.e("LauncherModeUtils", "err", e);
            }

            PackageManager pm = context.getPackageManager();            
            
            // The fallback restricts the caller's intent to each installed package in turn,
            // leaving it set to the last package. Both callers build a fresh intent, so nothing
            // reuses it.
            List<ApplicationInfo> installedInfos = pm.getInstalledApplications(0);
            resolveInfos = new ArrayList<ResolveInfo>(0);
            int size = installedInfos.size();
            for (int j = 0; j < size; j++) {
                ApplicationInfo appInfo = installedInfos.get(j);
                String pkg = appInfo.packageName;
                intent.setPackage(pkg);
                List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
                resolveInfos.addAll(activities);
            }
        }

        if (DEBUG) {
            long endTime = System.currentTimeMillis();
            Log.d("LauncherModeUtils", "getLauncherItems, cost: " + (endTime - beginTime)
                    + "ms");
        }
        return resolveInfos;
    }

    public static List<String> getHomePackageNames(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfos = queryActivities(context, intent);
        List<String> pkgNames = new ArrayList<String>();
        // A package with several home activities appears once per activity, so names can repeat.
        for (ResolveInfo info : resolveInfos) {
            pkgNames.add(info.activityInfo.packageName);
        }
        return pkgNames;
    }

    public static List<PackageInfo> getNonSystemPackages(Context context) {
        List<PackageInfo> listInfo = new ArrayList<PackageInfo>();

        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            // FLAG_SYSTEM stays set on updated preinstalled apps too, so those are excluded as
            // well.
            PackageInfo packageInfo = packageInfos.get(i);
            // 判断是否为非系统预装的应用程序
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                // customs applications(只选择非系统应用)
                listInfo.add(packageInfo);
            }
        }
        return listInfo;
    }
}
