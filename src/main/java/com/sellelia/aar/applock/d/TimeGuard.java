/*
 * Decides whether a stored timed window is close to ending, and clears the stored value so the
 * check returns false again.
 */
package com.sellelia.aar.applock.d;

import android.content.Context;
import android.text.TextUtils;

import com.sellelia.aar.applock.j.AppLockPrefs;
import com.sellelia.aar.applock.j.MultiSharedPref;

public final class TimeGuard {
    /**
     * The stored value is "start millis,window millis". Returns true when the
     * window has between 2 and 30 seconds left.
     */
    public static boolean isWithinWindow(Context ctx) {
        String stored = AppLockPrefs.getString(ctx, "key_time", null);
        String startStr;
        String endStr;
        if (!TextUtils.isEmpty(stored) && !TextUtils.isEmpty(stored)) {
            // A value with no comma throws ArrayIndexOutOfBoundsException at parts[1], and a
            // non-numeric part throws NumberFormatException; neither is caught here.
            String[] parts = stored.split(",");
            startStr = parts[0];
            endStr = parts[1];
            long elapsed = Long.parseLong(startStr);
            long now = System.currentTimeMillis();
            long diff = now - elapsed;
            long windowEnd = Long.parseLong(endStr);
            // Example: "1000,20000" at now 10000 gives diff 9000 and remaining 11000, so the
            // result is true; at now 19500, remaining is 500 and the result is false.
            long remaining = windowEnd - diff;
            return Math.abs(remaining) <= 30000L && remaining >= 2000L;
        } else {
            return false;
        }
    }

    public static void resetWindow(Context ctx) {
        MultiSharedPref.remove(ctx, "applock_default", "key_time");
    }
}
