/*
 * Backs the stats reporter with SharedPrefsUtils, using the caller's context on each call. A flag
 * reads as true until resetFlag writes false for its key, so an unwritten flag counts as set, and
 * nothing in this class sets it back to true.
 */
package com.selritec.cache.support;

import android.content.Context;

import com.renrenor.global.utils.SharedPrefsUtils;
import com.selritec.cache.stats2.CacheStatsHelper;

public final class PrefsStore implements CacheStatsHelper.StatsReporter {
    @Override
    public final void setLong(final Context context, final String s, final long n) {
        SharedPrefsUtils.putLong(context, s, n);
    }

    @Override
    public final long getLong(final Context context, final String s, final long n) {
        return SharedPrefsUtils.getLong(context, s, n);
    }

    @Override
    public final void resetFlag(final Context context, final String s) {
        SharedPrefsUtils.putBoolean(context, s, false);
    }

    @Override
    public final boolean getFlag(final Context context, final String s) {
        return SharedPrefsUtils.getBoolean(context, s, true);
    }
}
