package com.renrenor.tools.booster.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public final class PackageUtils
{
    /**
     * May return null when the package manager call fails.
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
            // 2 is COMPONENT_ENABLED_STATE_DISABLED; other disabled states return false.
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
            // 64 is GET_SIGNATURES.
            info = pm.getPackageInfo(pkgName, 64);
        }
        catch (Exception localException)
        {
        }
        return info;
    }

    /**
     * Hashes only the first signature; null if none are present.
     */
    public static String getSignatureMd5(PackageInfo info)
    {
        String md5 = null;
        if ((info != null) && (info.signatures != null) && (info.signatures.length > 0))
            try {
                md5 = Md5Utils.md5Hex(info.signatures[0].toByteArray());
            }
            catch (Exception localException)
            {
            }
        return md5;
    }
}
