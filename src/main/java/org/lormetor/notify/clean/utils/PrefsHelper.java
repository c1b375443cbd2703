/*
 * Reads and writes int and long values in the single private preferences file named by
 * PREF_NAME_NOTIFY_CLEAN_MODULE, which BoostCooldown uses for its timestamps and cooldown setting.
 * Every call opens the file by name again and applies each write on its own.
 */
package org.lormetor.notify.clean.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {
    // ======================================= NotifyClean Start=======================================
    public static final String PREF_NAME_NOTIFY_CLEAN_MODULE = "notify_clean_shared_prefs";

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME_NOTIFY_CLEAN_MODULE, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        // commit writes synchronously and its boolean result is dropped, so a failed write is not
        // reported to the caller.
        editor.commit();
    }

    public static long getLong2(Context context, String key, long defValue) {
        // Returns defValue when the key is absent; SharedPreferences throws ClassCastException if
        // the key holds a value of another type.
        return context.getSharedPreferences(PREF_NAME_NOTIFY_CLEAN_MODULE, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME_NOTIFY_CLEAN_MODULE, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }
    // ======================================= NotifyClean End=======================================
}
