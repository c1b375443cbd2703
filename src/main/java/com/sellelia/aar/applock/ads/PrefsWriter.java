package com.sellelia.aar.applock.ads;

import android.content.Context;

import com.sellelia.aar.applock.j.MultiSharedPref;

/**
 * Load and show times and counts of the app lock ads, kept in their own prefs file.
 */
public final class PrefsWriter {

    private static final String PREF_NAME = "applock_ads";

    public static long getLong(Context context, String key) {
        return MultiSharedPref.getLong(context, key, PREF_NAME);
    }

    public static void putLong(Context context, String key, long value) {
        MultiSharedPref.putLong(context, key, PREF_NAME, value);
    }

    public static int getInt(Context context, String key) {
        return MultiSharedPref.getInt(context, key, PREF_NAME, 0);
    }

    public static void putInt(Context context, String key, int value) {
        MultiSharedPref.putInteger(context, key, PREF_NAME, value);
    }
}
