/*
 * Collects the package names of the currently active device administrators reported by
 * DevicePolicyManager.
 */
package com.renrenor.tools.booster.common;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DeviceAdminPackages
{
    public static List<String> getActiveAdminPackages(Context context)
    {
        // The method never returns null: a null or empty admin list, or any exception, gives an
        // empty list. A package with several admin components appears once per component, and
        // components with an empty package name are skipped.
        List<String> packages = new ArrayList();
        try
        {
            DevicePolicyManager manager = (DevicePolicyManager)context.getSystemService("device_policy");
            List<ComponentName> admins = manager.getActiveAdmins();
            if ((admins != null) && (!admins.isEmpty())) {
                for (Iterator localIterator = admins.iterator(); localIterator.hasNext(); ) {
                    ComponentName name = (ComponentName)localIterator.next();
                    String pkgName = name.getPackageName();
                    if (!TextUtils.isEmpty(pkgName))
                        packages.add(pkgName);
                }
            }
        }
        catch (Exception localException)
        {
        }
        return packages;
    }
}
