/*
 * Answers, per package name, whether it has a home-screen activity or a dial activity, and loads
 * an app's label, all through the PackageManager. The two checks share one two-level cache: an
 * outer key picks the check ("launcher" or "dial") and an inner map records "hit" or "miss" per
 * package, so a package that resolves without error is queried once per check. Every read and
 * write at either level holds the outer map's lock.
 */
package com.android.commonlib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Utility class for resolving application info.
 * This class provides cache for resolving operators which will query remote system services.
 */
public final class AppResolver {

    /**
     * Outer key is the check name, and inner maps go from package name to "hit" or "miss". This
     * class only ever adds entries, so a cached answer stays for the life of the process.
     */
    private static HashMap<String, HashMap<String, String>> resultCache = new HashMap<>();

    /**
     * The settings package is answered false before any lookup and never enters the cache; a null
     * context also returns false.
     */
    public static boolean isLauncherApp(Context context, String packageName) {
        if ("com.android.settings".equals(packageName)) {
            return false;
        }

        if (context == null) {
            return false;
        }

        return checkLauncher(context, packageName);
    }

    private static boolean checkLauncher(Context context, String packageName) {
        boolean result = true;
        String cacheKey = "launcher";
        HashMap<String, String> cache;

        // Gets or creates the inner map under the lock, so two threads cannot each install their
        // own map for the same check.
        synchronized (resultCache) {
            cache = resultCache.get(cacheKey);
            if (cache == null) {
                cache = new HashMap<>();
                resultCache.put(cacheKey, cache);
            }
        }

        String cachedResult = null;
        synchronized (resultCache) {
            cachedResult = cache.get(packageName);
        }

        // A cached answer returns at once without querying the system service.
        if ("hit".equals(cachedResult)) {
            return true;
        } else if ("miss".equals(cachedResult)) {
            return false;
        }

        // A null or empty name returns false and caches nothing.
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager packageManager = context.getPackageManager();
            // The package counts as a launcher when it has an activity matching MAIN with the HOME
            // category.
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            intent.setPackage(packageName);
            ResolveInfo resolveInfo = null;
            try {
                resolveInfo = packageManager.resolveActivity(intent, 0);
                if (resolveInfo != null) {
                    synchronized (resultCache) {
                        cache.put(packageName, "hit");
                    }
                    result = true;
                } else {
                    synchronized (resultCache) {
                        cache.put(packageName, "miss");
                    }
                    result = false;
                }
            } catch (Exception e) {
            }
            // Recomputed from resolveInfo, so a lookup that throws caches nothing, yields false
            // and is tried again on the next call.
            result = (resolveInfo != null);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Same cache-then-resolve flow as checkLauncher under the "dial" key, but with a DIAL intent
     * limited to the package and without the settings-package shortcut.
     */
    public static boolean isDialerApp(Context context, String packageName) {
        final String cacheKey = "dial";
        boolean result = true;
        HashMap<String, String> cache;

        synchronized (resultCache) {
            cache = resultCache.get(cacheKey);
            if (cache == null) {
                cache = new HashMap<>();
                resultCache.put(cacheKey, cache);
            }
        }

        String cachedResult = null;
        synchronized (resultCache) {
            cachedResult = cache.get(packageName);
        }

        if ("hit".equals(cachedResult)) {
            return true;
        } else if ("miss".equals(cachedResult)) {
            return false;
        }

        if (!TextUtils.isEmpty(packageName)) {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent("android.intent.action.DIAL");
            intent.setPackage(packageName);
            ResolveInfo resolveInfo = null;
            try {
                resolveInfo = packageManager.resolveActivity(intent, 0);
                if (resolveInfo != null) {
                    synchronized (resultCache) {
                        cache.put(packageName, "hit");
                    }
                    result = true;
                } else {
                    synchronized (resultCache) {
                        cache.put(packageName, "miss");
                    }
                    result = false;
                }
            } catch (Exception e) {
            }
            result = (resolveInfo != null);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Returns the label from the package's application info, or null if the package is not found,
     * has no application info, or any step throws.
     */
    public static CharSequence getAppLabel(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null && packageInfo.applicationInfo != null) {
                return packageInfo.applicationInfo.loadLabel(packageManager);
            }
        } catch (Exception e) {
        }
        return null;
    }

}
