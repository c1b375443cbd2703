// Stand-in for the maker's uninstall-cleaner library: keeps the config; the feature is on once init has run.
package com.lormetor.uninstall;

import android.content.Context;

import com.lormetor.uninstall.config.UninstallConfig;

public final class CleanerManager {
    private static UninstallConfig config;

    public static void init(Context context, UninstallConfig uninstallConfig) {
        config = uninstallConfig;
    }

    public static boolean isEnabled(Context context) {
        return config != null;
    }

    /** Called when the cloud config files change; the stand-in keeps no cloud config to reload. */
    public static void reload(Context context) {
    }
}
