// Stands in for the maker's preference store (org.homeplanet): typed values in named SharedPreferences files.
package org.homeplanet.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public final class PrefStore {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void setLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String file, String key, long defValue) {
        try {
            return prefs(context, file).getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void setInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        try {
            return prefs(context, file).getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void setString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String file, String key, String defValue) {
        try {
            return prefs(context, file).getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void setBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        try {
            return prefs(context, file).getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static Set<String> getStringSet(Context context, String file, String key) {
        return prefs(context, file).getStringSet(key, null);
    }

    public static void remove(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).apply();
    }
}
