/*
 * Adds one to an integer preference, reading a missing key as 0, so the first call stores 1.
 */
package com.sellelia.aar.applock.track;

import android.content.Context;
import com.sellelia.aar.applock.j.AppLockPrefs;

public final class PrefCounter {
    public static void increment(Context context, String key) {
        AppLockPrefs.putInteger(context, key, Integer.valueOf(1 + AppLockPrefs.getInt(context, key, 0)));
    }
}
