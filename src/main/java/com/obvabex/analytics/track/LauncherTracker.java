package com.obvabex.analytics.track;

import android.content.Context;

import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.tools.booster.app.BoosterApplication;

/**
 * Supplies the base value the parent handler works with and sends each function code to the
 * launcher statistics with a count of 1.
 */
public class LauncherTracker extends com.sellelia.aar.applock.track.StatisticsHandler {

    private Context appContext = null;

    public LauncherTracker() {
        // Taken from the application at construction, so the tracker must not be built before that
        // context has been set.
        appContext = BoosterApplication.appContext;
    }

    @Override
    protected final int getFunctionBase() {
        // Base offset for function codes, so values built on it stay apart from other ranges.
        return 30000;
    }

    @Override
    protected final void logFunction(int function) {
        StatsManager.report(appContext, function, 1);
    }

}
