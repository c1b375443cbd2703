package org.welberia.appexit.monitor;

import android.content.Context;

import org.interlaken.common.config.PropertyConfig;

/**
 * Reads the app-exit settings from clearance_pl.prop.
 */
public class AppExitMonitor extends PropertyConfig {
    private static volatile AppExitMonitor instance;

    private AppExitMonitor(Context context) {
        super(context, "clearance_pl.prop");
    }

    public static AppExitMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (AppExitMonitor.class) {
                if (instance == null) {
                    instance = new AppExitMonitor(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Builds a fresh instance so later getInstance calls reread the property file.
     */
    public static void resetInstance(Context context) {
        synchronized (AppExitMonitor.class) {
            instance = new AppExitMonitor(context.getApplicationContext());
        }
    }

    /**
     * On when the "enable" entry, default 1, is 1.
     */
    public final boolean isEnabled() {
        return getInt("enable", 1) == 1;
    }
}
