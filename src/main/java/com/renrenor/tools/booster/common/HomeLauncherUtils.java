/*
 * Returns the package of the activity last chosen to handle the home intent, using hidden platform
 * classes looked up at run time. Any failure yields null.
 */
package com.renrenor.tools.booster.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.lang.reflect.Method;

public final class HomeLauncherUtils
{
    // Try to read the default home launcher by reflection
    public static String getDefaultHomePackage(Context context)
    {
        String defaultHome = null;
        try
        {
            // The query uses the standard MAIN plus HOME intent with no explicit component, so the
            // system resolves it.
            Intent homeIntent = new Intent("android.intent.action.MAIN");
            homeIntent.addCategory("android.intent.category.HOME");
            homeIntent.setComponent(null);
            homeIntent.setFlags(homeIntent.getFlags() & 0xFF7FFFFF);

            Class clazz = Class.forName("android.app.AppGlobals");
            Method method = clazz.getMethod("getPackageManager");
            // getPackageManager is static, so the receiver passed to invoke is ignored. The
            // returned object is the IPackageManager instance used for the next call.
            Object manager = method.invoke(clazz, null);

            clazz = Class.forName("android.content.pm.IPackageManager");
            method = clazz.getMethod("getLastChosenActivity", Intent.class, String.class, Integer.TYPE);
            ResolveInfo info = (ResolveInfo)method.invoke(manager, homeIntent, homeIntent.resolveTypeIfNeeded(context.getContentResolver()), Integer.valueOf(65536));

            // A null ResolveInfo throws here and is caught like any reflection failure, so the
            // method returns null.
            defaultHome = info.activityInfo.packageName;
        }
        catch (Exception localException)
        {
        }
        return defaultHome;
    }
}
