/*
 * Builds a Bundle of string fields for click, list-edit and show events and hands it to the
 * StatisticsLogger from LoggerHolder; debug builds also echo the event to logcat. If no logger can
 * be created, the Bundle is dropped but the debug line is still written. Click events use plain
 * keys, while list-edit and show events use keys ending in _s.
 */
package com.sellelia.aar.applock.track;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import com.sellelia.aar.applock.c.AppConfig2;

public final class StatisticEventLogger {
    private static final boolean DEBUG = AppConfig2.debug;

    public static void logClick(String name, String container, String fromSource, String resultCode) {
        final Bundle b = new Bundle();
        putIfNotEmpty(b, "name", name);
        putIfNotEmpty(b, "container", container);
        putIfNotEmpty(b, "from_source", fromSource);
        // putIfNotEmpty tests the key, not the value, so these four keys are still written, each
        // with a null value.
        putIfNotEmpty(b, "to_destination", null);
        putIfNotEmpty(b, "url", null);
        putIfNotEmpty(b, "text", null);
        putIfNotEmpty(b, "result_code", resultCode);
        putIfNotEmpty(b, "flag", null);
        StatisticsLogger logger = LoggerHolder.getLogger();
        if (logger != null) {
            logger.logClick(b);
        }
        if (DEBUG) {
            Log.v("StatisticLoggerX", "[click]" + fromSource + "->" + name + " in " + container +
                    " => result = " + resultCode);
        }
    }

    /**
     * Skips only an empty key. The value may be null or empty and is stored as given, so with the
     * literal keys used here every call writes its entry.
     */
    private static void putIfNotEmpty(Bundle b, String name, String value) {
        if (!TextUtils.isEmpty(name)) {
            b.putString(name, value);
        }
    }

    public static void logListEdit(String listType, String action, String element, String fromSource) {
            final Bundle b = new Bundle();
            putIfNotEmpty(b, "list_type_s", listType);
            putIfNotEmpty(b, "action_s", action);
            putIfNotEmpty(b, "element_s", element);
            putIfNotEmpty(b, "from_source_s", fromSource);
            StatisticsLogger logger = LoggerHolder.getLogger();
            if (logger != null) {
                logger.logListEdit(b);
            }
            if (DEBUG) {
                Log.v("StatisticLoggerX", "[list_edit]" + fromSource + "->" + listType + " -> " + action + "->" + element);
            }
        }


    /**
     * Unlike the other two methods, this one logs at debug level rather than verbose.
     */
    public static void logShow(String name, String container, String fromSource) {
            Bundle b = new Bundle();
            putIfNotEmpty(b, "name_s", name);
            putIfNotEmpty(b, "container_s", container);
            putIfNotEmpty(b, "from_source_s", fromSource);
            StatisticsLogger logger = LoggerHolder.getLogger();
            if (logger != null) {
                logger.logShow(b);
            }
            if (DEBUG) {
                Log.d("StatisticLoggerX", "logShow | name:" + name + ", container:" + container + ", fromSource:" + fromSource);
            }
        }
}
