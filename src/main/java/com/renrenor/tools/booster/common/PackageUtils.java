/*
 * Provides thin wrappers over PackageManager and activity launching that swallow exceptions. Where
 * a value is returned, failure shows up as null or false. The lookups cover the installed-package
 * list, package info in two forms, an enabled-state test and an MD5 of the first signature,
 * computed with Md5Utils. openComponent and openPackage start activities with
 * FLAG_ACTIVITY_NEW_TASK so they can be called from a non-Activity context.
 */
package com.renrenor.tools.booster.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;

public final class PackageUtils
{
    /**
     * Synchronized on the class, so concurrent callers run the installed-package query one at a
     * time. Returns null if the query throws.
     */
    public static synchronized List<PackageInfo> getInstalledPackages(Context context)
    {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> infoList = null;
        try
        {
            infoList = pm.getInstalledPackages(0);
        }
        catch (Exception localException)
        {
        }
        return infoList;
    }

    public static PackageInfo getPackageInfo(Context context, String pkgName)
    {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try
        {
            // An unknown package name makes getPackageInfo throw NameNotFoundException, which
            // yields null here.
            info = pm.getPackageInfo(pkgName, 0);
        }
        catch (Exception localException)
        {
        }
        return info;
    }

    public static boolean isPackageDisabled(Context context, String packageName)
    {
        boolean b = false;
        PackageManager pm = context.getPackageManager();
        try {
            // Only an enabled-setting value of 2 counts as disabled. Any other value, or an
            // exception such as one for an unknown package, gives false.
            b = pm.getApplicationEnabledSetting(packageName) == 2;
        } catch (Exception localException) {
        }
        return b;
    }

    public static PackageInfo getPackageInfoWithSignatures(Context context, String pkgName)
    {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try
        {
            info = pm.getPackageInfo(pkgName, 64);
        }
        catch (Exception localException)
        {
        }
        return info;
    }

    public static String getSignatureMd5(PackageInfo info)
    {
        String md5 = null;
        // Only the first entry of the signatures array is hashed. A null info, a null array or an
        // empty array returns null without hashing.
        if ((info != null) && (info.signatures != null) && (info.signatures.length > 0))
            try {
                md5 = Md5Utils.md5Hex(info.signatures[0].toByteArray());
            }
            catch (Exception localException)
            {
            }
        return md5;
    }

    /**
     * Starts the given activity of a package, or its launcher activity when className is null;
     * false when there is none or it cannot be started.
     */
    public static boolean openComponent(Context context, String pkgName, String className)
    {
        Intent intent;
        if (className == null) {
            // With no class name the package's launch intent is used. A package that has none,
            // including an unknown package, returns false before any start is attempted.
            intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (intent == null) {
                return false;
            }
        } else {
            intent = new Intent(Intent.ACTION_MAIN);
            // An explicit component is built with ACTION_MAIN whether or not it exists or can be
            // started. Such failures surface as the caught exception and return false.
            intent.setComponent(new ComponentName(pkgName, className));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the system details page of a package.
     */
    public static void openPackage(Context context, String pkgName)
    {
        // The package: URI selects which app's details screen opens. A failure to start is
        // ignored, so callers get no result either way.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", pkgName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
