/*
 * Reports true only when preference key_l_enable_ser (default true) and sp_key_start_proxy
 * (default false) are both true.
 */
package com.sellelia.aar.applock.utils;

import android.content.Context;

import com.sellelia.aar.applock.j.AppLockPrefs;

public final class ProxyStateUtils {
    public static boolean isProxyEnabled(final Context context) {
        return AppLockPrefs.getBoolean(context, "key_l_enable_ser", true)
                && AppLockPrefs.getBoolean(context, "sp_key_start_proxy", false);
    }
}
