package org.galvalor.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The charging locker's own preferences.
 */
public final class PreferenceHelper {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("charging_locker_prefs", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }
}
