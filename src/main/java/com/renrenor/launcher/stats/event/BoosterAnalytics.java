/*
 * Sends events to a ModuleReporter for the booster module and mirrors some of them to Facebook.
 */
package com.renrenor.launcher.stats.event;

import android.content.Context;
import android.os.Bundle;

import com.renrenor.launcher.stats.FacebookLogger;
import org.alex.analytics.biz.event.module.ModuleReporter;

public final class BoosterAnalytics {

    /**
     * Created once when the class loads and shared by every caller of getTracker.
     */
    private static ModuleReporter tracker = ModuleReporter.create("booster", 0, false);

    public static ModuleReporter getTracker() {
        return tracker;
    }

    /**
     * The tracker report runs first and is not guarded. The Facebook copy uses the key's decimal
     * string as the event name, and its failures are ignored.
     */
    public static void logEvent(Context context, int key, Bundle bundle) {
        tracker.report(key, bundle);
        try {
            FacebookLogger.getLogger(context).logEvent(String.valueOf(key), bundle);
        } catch (Exception e) {
        }
    }

    /**
     * Creates a new reporter for the given module on each call rather than reusing the shared
     * tracker.
     */
    public static void logTrackerEvent(int type, String moduleName, Bundle bundle) {
        ModuleReporter.create(moduleName, 0, false).report(type, bundle);
    }

}
