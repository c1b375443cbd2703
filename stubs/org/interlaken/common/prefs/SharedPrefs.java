// Stands in for the maker's named-preferences helper (org.interlaken): typed values in a named SharedPreferences file.
package org.interlaken.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefs {

    private SharedPrefs() {
    }

    private static SharedPreferences prefs(String file, Context context) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(String file, Context context, String key, String defValue) {
        try {
            return prefs(file, context).getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static int getInt(String file, Context context, String key, int defValue) {
        try {
            return prefs(file, context).getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void putLong(String file, Context context, String key, long value) {
        prefs(file, context).edit().putLong(key, value).apply();
    }
}
