package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.tracking.AnalyticsManager;

/**
 * The analytics' own preferences file, reached through the installed application context.
 */
public final class PrefsStore {

    public static SharedPreferences getPrefs() {
        return AnalyticsManager.getContext().getSharedPreferences("alex_prefs", Context.MODE_PRIVATE);
    }

    public static long getLong(String key) {
        return getPrefs().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }
}
