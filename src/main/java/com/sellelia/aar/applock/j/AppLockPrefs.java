/*
 * Reads and writes typed values in the single preference file named by PREF_NAME. Each method
 * forwards to MultiSharedPref in key-then-file argument order.
 */
package com.sellelia.aar.applock.j;

import android.content.Context;

/**
 * High-level preference accessor for the AppLock feature SharedPreferences
 * file. Delegates to {@link MultiSharedPref} using the feature's default
 * preference file name.
 */
public abstract class AppLockPrefs {

    /**
     * This is also the file TimeGuard.resetWindow removes "key_time" from, so the reads here see
     * that removal.
     */
    private static final String PREF_NAME = "applock_default";

    public static void putString(Context ctx, String key, String val) {
        MultiSharedPref.putString(ctx, key, PREF_NAME, val);
    }

    public static String getString(Context ctx, String key, String def) {
        return MultiSharedPref.getString(ctx, key, PREF_NAME, def);
    }

    /**
     * A null val is unboxed in MultiSharedPref.putInteger and throws NullPointerException.
     */
    public static void putInteger(Context ctx, String key, Integer val) {
        MultiSharedPref.putInteger(ctx, key, PREF_NAME, val);
    }

    public static int getInt(Context ctx, String key, int def) {
        return MultiSharedPref.getInt(ctx, key, PREF_NAME, def);
    }

    public static void putBoolean(Context ctx, String key, boolean val) {
        MultiSharedPref.putBoolean(ctx, key, PREF_NAME, val);
    }

    public static boolean getBoolean(Context ctx, String key, boolean def) {
        return MultiSharedPref.getBoolean(ctx, key, PREF_NAME, def);
    }

    public static void putLong(Context ctx, String key, long val) {
        MultiSharedPref.putLong(ctx, key, PREF_NAME, val);
    }
}
