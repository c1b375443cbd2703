/*
 * Static helpers that read or write one boolean or long in a named SharedPreferences file opened
 * with mode 0, Context.MODE_PRIVATE.
 */
package org.galvalor.splash.sdk.g;

import android.content.Context;

public final class SharedPrefs {
    public static void putBoolean(String prefsName, Context context, String key, boolean value) {
        android.content.SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, 0).edit();
        edit.putBoolean(key, value);
        // commit writes synchronously and returns after the disk write, so the value is persisted
        // when this method returns.
        edit.commit();
    }

    public static boolean getBoolean(String prefsName, Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(prefsName, 0).getBoolean(key, defaultValue);
    }

    public static long getLong(String prefsName, Context context, String key, long defaultValue) {
        return context.getSharedPreferences(prefsName, 0).getLong(key, defaultValue);
    }

    public static void putLong(String prefsName, Context context, String key, long value) {
        android.content.SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, 0).edit();
        edit.putLong(key, value);
        // Same synchronous commit as putBoolean, applied to a long value.
        edit.commit();
    }
}
