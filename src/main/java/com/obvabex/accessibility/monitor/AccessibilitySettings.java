package com.obvabex.accessibility.monitor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the accessibility endpoint, such as the automatic go-back window.
 */
public final class AccessibilitySettings {

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("accessibility_settings", Context.MODE_PRIVATE);
    }

    public static void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }
}
