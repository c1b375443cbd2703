/*
 * Reads two boolean preferences for the floating window, passing defaults that depend on the
 * platform version.
 */
package com.renrenor.tools.booster.common;

import android.content.Context;
import android.os.Build;

import com.sellelia.aar.applock.usage.UsageAccessHelper;
import com.renrenor.global.utils.SharedPrefsUtils;

public final class FloatWindowSettings
{
    public static boolean isFloatWindowEnabled(Context context)
    {
        boolean showInDesktop;
        // Below API 21 the default is on. From API 21 the default is on only when usage access is
        // granted, and it is passed as the default for the stored setting.
        if (Build.VERSION.SDK_INT < 21)
            showInDesktop = true;
        else {
            showInDesktop = UsageAccessHelper.hasUsageAccess(context);
        }
        return SharedPrefsUtils.getBoolean(context, "sp_key_is_open_float_window", showInDesktop);
    }

    public static boolean isShowInDesktop(Context context)
    {
        boolean showInDesktop;
        // Defaults to true only below API 21, and to false from API 21 on.
        if (Build.VERSION.SDK_INT < 21)
            showInDesktop = true;
        else {
            showInDesktop = false;
        }
        return SharedPrefsUtils.getBoolean(context, "sp_key_is_show_in_desktop", showInDesktop);
    }
}
