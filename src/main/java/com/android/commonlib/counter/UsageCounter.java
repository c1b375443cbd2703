package com.android.commonlib.counter;

import android.content.Context;

import com.renrenor.global.utils.SharedPrefsUtils;

/**
 * Counts how often a key has been hit, one preference entry per key.
 */
public final class UsageCounter {

    /**
     * Increment the counter stored under "key" in the shared preferences.
     */
    public static void increment(Context context, String key) {
        // A missing key starts at 0, so the first call stores 1.
        int count = SharedPrefsUtils.getInt(context, key, 0) + 1;
        SharedPrefsUtils.putInt(context, key, count);
    }
}
