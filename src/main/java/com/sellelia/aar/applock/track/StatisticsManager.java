/*
 * Routes integer event codes to a lazily created StatisticsHandler, shifting codes of 1000 and up
 * onto its base, and runs a once-per-day check.
 */
package com.sellelia.aar.applock.track;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import com.sellelia.aar.applock.c.AppConfig2;
import com.sellelia.aar.applock.j.AppLockPrefs;
import com.sellelia.aar.applock.j.LockedAppsPrefs;
import com.sellelia.aar.applock.j.MultiSharedPref;

public class StatisticsManager {
    private static StatisticsHandler instance = null;
    private static final boolean DEBUG = AppConfig2.debug;

    private static StatisticsHandler getInstance() {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    // A null result is not cached, so later calls retry; an unregistered factory
                    // makes this throw IllegalStateException.
                    instance = StatisticsFactory.createProvider();
                }
            }
        }
        return instance;
    }

    public static void logFunction(int function) {
        StatisticsHandler provider = StatisticsManager.getInstance();
        if (DEBUG) {
            Log.v("AppLockStatistic", "log " + function + " with " + provider);
        }
        if (provider != null) {
            // Codes below 1000 pass unshifted. For 1037 with base 3000, the handler gets 3000 + 37
            // = 3037; with base 1000, the code is unchanged.
            if (function >= 1000) {
                function = provider.getFunctionBase() + (function - 1000);
            }
            provider.logFunction(function);
        }
    }

    public static void reportDaily(final Context context) {
        // Reads the last-run time through MultiSharedPref from applock_default, but writes it
        // through AppLockPrefs.
        boolean isToday = DateUtils.isToday(MultiSharedPref.getLong(
                context, "k_log_app", "applock_default"));
        if (!isToday) {
            AppLockPrefs.putLong(context, "k_log_app", System.currentTimeMillis());
            if (LockedAppsPrefs.getLockedAppsRaw() != null) {
                // Only creates the provider; no event is logged here.
                StatisticsManager.getInstance();
            }
        }
    }
}
