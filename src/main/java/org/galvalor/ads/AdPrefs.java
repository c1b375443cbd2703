package org.galvalor.ads;

import android.content.Context;

/**
 * Reads the ad SDK's own preferences file, "starkconfig_prefs".
 */
public final class AdPrefs {

    public static long getLong(Context context, String key) {
        return context.getSharedPreferences("starkconfig_prefs", Context.MODE_PRIVATE).getLong(key, 0L);
    }
}
