package com.selritec.cache.scanner.base;

import android.content.Context;

import com.selritec.cache.stats2.CacheStatsHelper;

/**
 * Util about clean schedule.
 * <p>
 *      定期清理功能
 * </p>
 */
public final class CleanSchedule {

    public static boolean isCleanDue(Context context) {
        // Get last clean time
        long lastCleanTime = CacheStatsHelper.getListener().getStatsReporter().getLong(context, "rubbish_last_clean_time", 0);
        // get clean interval
        long cleanInterval = CacheStatsHelper.getListener().getCleanCooldown();
        // check
        long currTime = System.currentTimeMillis();
        // Also due when the clock is before the last clean time, so a clock set back cannot
        // postpone cleaning forever. With no stored time (0) it is due at once.
        if (currTime < lastCleanTime || currTime > (lastCleanTime + cleanInterval)) {
            return true;
        }
        return false;
    }

}
