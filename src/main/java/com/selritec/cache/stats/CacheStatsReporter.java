/*
 * Passes a stat code straight to the listener returned by CacheStatsHelper.getListener().
 */
package com.selritec.cache.stats;

import com.selritec.cache.stats2.CacheStatsHelper;

public final class CacheStatsReporter {
	public static void reportStat(int param) {
		CacheStatsHelper.getListener().reportStat(param);
	}
}
