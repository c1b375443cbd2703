/*
 * Builds Bundles of named parameters for specific user actions and passes them to the booster
 * tracker from BoosterAnalytics. Booleans are stored as the strings 1 or 0, except in logCheck,
 * which stores a real boolean. Only logScanResult, logHibernate and logCheck also send a Facebook
 * copy; the other methods report to the tracker alone. logClick and logClickSource use the same
 * event code and differ only in which keys they fill.
 */
package com.renrenor.launcher.stats.event;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrenor.launcher.state.GlobalState;
import com.renrenor.launcher.stats.FacebookLogger;

public final class EventTracker {

    /**
     * take is stored as a long and every flag becomes a 1/0 string. BoosterAnalytics.logEvent also
     * mirrors the event to Facebook, named by its code.
     */
    public static final void logScanResult(Context context, String target, String status, long take, boolean cache,
            boolean photo, boolean voice, boolean audio, boolean video, boolean doc) {
        Bundle bundle = new Bundle();
        bundle.putString("target", target);
        bundle.putString("status", status);
        bundle.putLong("take", take);
        bundle.putString("cache", cache ? "1" : "0");
        bundle.putString("photo", photo ? "1" : "0");
        bundle.putString("voice", voice ? "1" : "0");
        bundle.putString("audio", audio ? "1" : "0");
        bundle.putString("video", video ? "1" : "0");
        bundle.putString("doc", doc ? "1" : "0");
        BoosterAnalytics.logEvent(context, 67242869, bundle);
    }

    public static final void logHibernate(Context context, String status, boolean hibernate, long take, boolean valid,
            String trigger) {
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        bundle.putString("hibernate", hibernate ? "1" : "0");
        bundle.putLong("take", take);
        bundle.putString("valid", valid ? "1" : "0");
        bundle.putString("trigger", trigger);
        BoosterAnalytics.logEvent(context, 67242357, bundle);
    }

    /**
     * Takes its context from GlobalState.context, so that field must be non-null before this is
     * called. The Facebook copy is named XALEX_CHECK and goes through the Bundle overload, whose
     * exceptions are not caught here.
     */
    public static final void logCheck(String checkName, String source, boolean use) {
        Bundle bundle = new Bundle();
        bundle.putString("name", checkName);
        bundle.putString("from_source", source);
        bundle.putBoolean("checked", use);
        BoosterAnalytics.getTracker().report(67243125, bundle);
        FacebookLogger.logEvent(GlobalState.context, "XALEX_CHECK", bundle);
    }


    public static void logPosition(String name, int from, int to, String resultCode) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        // Positions of zero or less are left out, so 0 can be passed for an unknown position.
        // Example: from 0 and to 5 store only to_position "5".
        if (from > 0) {
            bundle.putString("from_position", String.valueOf(from));
        }
        if (to > 0) {
            bundle.putString("to_position", String.valueOf(to));
        }
        putIfNotEmpty(bundle, "result_code", resultCode);
        BoosterAnalytics.getTracker().report(67241077, bundle);
    }

    /**
     * All eight keys are written. url and text always hold null here, so receivers see them as
     * present with null values.
     */
    public static void logClick(String name, String container, String source, String destination, String resultCode, String flag) {
        Bundle bundle = new Bundle();
        putIfNotEmpty(bundle, "name", name);
        putIfNotEmpty(bundle, "container", container);
        putIfNotEmpty(bundle, "from_source", source);
        putIfNotEmpty(bundle, "to_destination", destination);
        putIfNotEmpty(bundle, "url", null);
        putIfNotEmpty(bundle, "text", null);
        putIfNotEmpty(bundle, "result_code", resultCode);
        putIfNotEmpty(bundle, "flag", flag);
        BoosterAnalytics.getTracker().report(67262581, bundle);
    }

    public static void logClickSource(String from, String click, String container) {
        Bundle bundle = new Bundle();
        putIfNotEmpty(bundle, "name", click);
        putIfNotEmpty(bundle, "container", container);
        putIfNotEmpty(bundle, "from_source", from);
        BoosterAnalytics.getTracker().report(67262581, bundle);
    }

    /**
     * Click with only a name and a source; the other four parameters are null, so logClick stores
     * null under them.
     */
    public static void logSimpleClick(String name, String source) {
        logClick(name, null, source, null, null, null);
    }

    /**
     * Tests only the key, and every caller passes a non-empty literal key, so each value is stored
     * as given, null included.
     */
    private static void putIfNotEmpty(Bundle bundle, String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            bundle.putString(key, value);
        }
    }

    /**
     * Keys here carry an _s suffix, unlike the keys used by logClick.
     */
    public static void logListAction(String list_type, String action, String element, String source) {
        Bundle bundle = new Bundle();
        putIfNotEmpty(bundle, "list_type_s", list_type);
        putIfNotEmpty(bundle, "action_s", action);
        putIfNotEmpty(bundle, "element_s", element);
        putIfNotEmpty(bundle, "from_source_s", source);
        BoosterAnalytics.getTracker().report(67243381, bundle);
    }

    /**
     * Uses the same _s key style as logListAction, under its own event code.
     */
    public static void logContainerAction(String name, String container, String source) {
        Bundle bundle = new Bundle();
        putIfNotEmpty(bundle, "name_s", name);
        putIfNotEmpty(bundle, "container_s", container);
        putIfNotEmpty(bundle, "from_source_s", source);
        BoosterAnalytics.getTracker().report(67240565, bundle);
    }
}
