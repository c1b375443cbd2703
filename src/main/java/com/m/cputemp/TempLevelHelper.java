package com.m.cputemp;

import android.content.Context;

import com.renrenor.global.utils.SharedPrefsUtils;

public final class TempLevelHelper {

	/**
	 * Get temperature level
	 * 
	 * @param context
	 *            Current Context
	 * @param temp
	 *            Temperature to detect
	 * @return Temperature level
	 */
	public static int getTempLevel(Context context, float temp) {
		// Pivots are stored as ints and widened to float, so thresholds are whole degrees;
		// defaults are 48 and 56 when unset.
		float tempPivotHigh = SharedPrefsUtils.getInt(context, "sp_key_cpu_temp_high_pivot", 48);
		float tempPivotOH = SharedPrefsUtils.getInt(context, "sp_key_cpu_temp_overheat_pivot", 56);

		int currTempLevel = 4; // Low temperature
		// Zero or negative means no reading; higher temperatures give smaller levels, e.g. 50 with
		// default pivots gives 2.
		if (temp <= 0) {
			currTempLevel = 0;
		} else if (temp < tempPivotHigh) {
			currTempLevel = 4;
		} else if (temp < tempPivotOH) {
			currTempLevel = 2;
		} else {
			currTempLevel = 1;
		}

		return currTempLevel;
	}
}
