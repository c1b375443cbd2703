/*
 * Reads and writes typed values in named preference files through PrefStore. The public methods
 * take the key before the file name and pass them to PrefStore in the reverse order, except
 * remove, which takes the file name first. A string set is stored as one comma-joined string and
 * read back by splitting it. If that read throws, it falls back to PrefStore's own string-set
 * read.
 */
package com.sellelia.aar.applock.j;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sellelia.aar.applock.c.AppConfig2;

import org.homeplanet.prefs.PrefStore;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Low-level helper that wraps {@link PrefStore} for
 * storing typed preferences (long, int, String, boolean, Set<String>)
 * in named SharedPreferences files.
 */
public final class MultiSharedPref {

    /**
     * Copied once when the class loads, so changing AppConfig2.debug later does not affect logging
     * here.
     */
    private static final boolean debug = AppConfig2.debug;

    // ── Long ──

    public static void putLong(Context ctx, String key, String prefName, long value) {
        PrefStore.setLong(ctx, prefName, key, value);
    }

    public static long getLong(Context ctx, String key, String prefName) {
        // Returns 0 when the key is absent.
        return PrefStore.getLong(ctx, prefName, key, 0L);
    }

    // ── Integer ──

    public static void putInteger(Context ctx, String key, String prefName, Integer value) {
        PrefStore.setInt(ctx, prefName, key, value.intValue());
    }

    public static int getInt(Context ctx, String key, String prefName, int defaultValue) {
        return PrefStore.getInt(ctx, prefName, key, defaultValue);
    }

    // ── String ──

    public static void putString(Context ctx, String key, String prefName, String value) {
        PrefStore.setString(ctx, prefName, key, value);
    }

    public static String getString(Context ctx, String key, String prefName, String defaultValue) {
        return PrefStore.getString(ctx, prefName, key, defaultValue);
    }

    // ── Boolean ──

    public static void putBoolean(Context ctx, String key, String prefName, boolean value) {
        PrefStore.setBoolean(ctx, prefName, key, value);
    }

    public static boolean getBoolean(Context ctx, String key, String prefName, boolean defaultValue) {
        return PrefStore.getBoolean(ctx, prefName, key, defaultValue);
    }

    // ── Set<String> (serialized as comma-separated string) ──

    public static void putStringSet(Context ctx, String key, String prefName, Set<String> values) {
        // Every value gets a trailing comma, so {"a","b"} is stored as "a,b," or "b,a," (HashSet
        // order is unspecified), and an empty set is stored as "". A value that contains a comma
        // comes back as separate entries.
        StringBuffer joined = new StringBuffer();
        for (String v : values) {
            joined.append(v).append(",");
        }
        if (debug) Log.v("MultiSharedPref", "data = " + joined.toString() + " #  key = " + key + "  # prefName = " + prefName);
        PrefStore.setString(ctx, prefName, key, joined.toString());
    }

    public static Set<String> getStringSet(Context ctx, String key, String prefName) {
        Set<String> result;
        result = new HashSet<String>();

        try {
            String raw = PrefStore.getString(ctx, prefName, key, null);
            // A missing or empty value returns the immutable empty set. Callers must copy it
            // before adding to it.
            if (TextUtils.isEmpty(raw)) return Collections.EMPTY_SET;

            // split drops the trailing empty piece, so "a,b," gives ["a","b"]. An empty piece such
            // as the leading one in ",a" is skipped, and duplicates collapse in the set.
            String[] parts = raw.split(",");
            if (parts.length > 0) {
                for (int i = 0; i < parts.length; i++) {
                    if (!TextUtils.isEmpty(parts[i])) {
                        result.add(parts[i]);
                    }
                }
            }
            if (debug) Log.v("MultiSharedPref", " getString //// data = " + result + " #  key = " + key + "  # prefName = " + prefName);
        } catch (Throwable ignored) {
            // Reached only if the comma-string read or parse throws. If this fallback also fails,
            // result keeps whatever it already held.
            try {
                result = PrefStore.getStringSet(ctx, prefName, key);
                if (debug) Log.v("MultiSharedPref", " getStringSet //// data = " + result + " #  key = " + key + "  # prefName = " + prefName);
            } catch (Throwable ignoredInner) {
            }
        }

        // A null or empty result is replaced with the immutable empty set, so this method never
        // returns null.
        if (result == null || result.size() == 0) {
            result = Collections.EMPTY_SET;
        }
        return result;
    }

    // ── Remove ──

    public static void remove(Context ctx, String prefName, String key) {
        // The argument order here is file name then key, the reverse of the put and get methods.
        PrefStore.remove(ctx, prefName, key);
    }
}
