/*
 * Turns integer stat codes into named events and forwards them. A static initializer maps int
 * fields of this class whose values lie from 10001 to 10115 to their field names. report and
 * reportOnce send a code's name to FacebookLogger when a name exists, then notify the optional
 * StatsListener. collectStats reads stored counts for fixed code ranges from the stat_pref
 * preferences, then lets the listener append more rows.
 */
package com.renrenor.launcher.stats;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.renrenor.global.utils.SharedPrefsUtils;

import java.lang.reflect.Field;
import java.util.List;

public class StatsManager {
	
	private static SparseArray<String> statNames = new SparseArray<String>();
	
	private static StatsListener listener;
	
	static {
		// Maps int constants declared in this class to their field names, used as event names
		try {
			// An exception while reading any field ends the whole scan; codes mapped before it
			// stay, and later ones are never added.
			Field[] declaredFields = StatsManager.class.getDeclaredFields();
			for (int i = 0; i < declaredFields.length; i ++) {
				Field field = declaredFields[i];
				field.setAccessible(true);
				if (field.getType().equals(int.class)) {
					int code = field.getInt(null);
					// The upper bound is exclusive, matching the 10001 to 10115 range that
					// collectStats reads back.
					if (code >= 10001 && code < 10116) {
						statNames.put(code, field.getName());
					}
				}
			}
		} catch (Exception e) {
		}
		// Starts with no listener; reports reach one only after setListener is called.
		listener = null;
	}
	
	public static void report(Context context, int keyCode) {
		report(context, keyCode, 1);
	}
	
	/**
	 * A code with no mapped name skips Facebook but still reaches the listener. Example: addCount
	 * 3 makes three logEvent calls, each with value 3, then one onCountAdd(keyCode, 3); an
	 * addCount of 0 or less logs nothing to Facebook.
	 */
	public static void report(Context context, int keyCode, int addCount) {
		final String event = statNames.get(keyCode);
		if (!TextUtils.isEmpty(event)) {
			for (int i = 0; i < addCount; i ++) {
				FacebookLogger.logEvent(context, event, addCount);
			}
		}
		if (listener != null) {
			StatsManager.listener.onCountAdd(context, keyCode, addCount);
		}
	}
	
	/**
	 * Same flow with a fixed count of 1, except that the listener receives onCountIncrement rather
	 * than onCountAdd.
	 */
	public static void reportOnce(Context context, int keyCode) {
		final String event = statNames.get(keyCode);
		if (!TextUtils.isEmpty(event)) {
			final int addCount = 1;
			for (int i = 0; i < addCount; i ++) {
				FacebookLogger.logEvent(context, event, 1);
			}
		}
		if (listener != null) {
			StatsManager.listener.onCountIncrement(context, keyCode);
		}
	}
	
	public static void setListener(StatsListener Listener) {
		StatsManager.listener = Listener;
	}
	
	/**
	 * Appends a {code, count} pair to the caller's list for each key whose stored count is
	 * positive; a missing key reads as 0 and is skipped. The ranges are half-open: 801 to 805,
	 * 10001 to 10115, 30000 to 30999, 50000 to 50099, 51000 to 51099 and 52000 to 52099. This
	 * makes 1420 preference reads per call.
	 */
	public static void collectStats(Context context, List<String[]> collectStats) {
		for (int key = 801; key < 806; key ++) {
            int count = SharedPrefsUtils.getIntFrom(context, String.valueOf(key), "stat_pref", 0);
            if (count > 0) {
        	    collectStats.add(new String[]{String.valueOf(key), String.valueOf(count)});
        	}
        }
		for (int key = 10001; key < 10116; key ++) {
            int count = SharedPrefsUtils.getIntFrom(context, String.valueOf(key), "stat_pref", 0);
            if (count > 0) {
        	    collectStats.add(new String[]{String.valueOf(key), String.valueOf(count)});
        	}
        }
		for (int key = 30000; key < 31000; key ++) {
            int count = SharedPrefsUtils.getIntFrom(context, String.valueOf(key), "stat_pref", 0);
            if (count > 0) {
        	    collectStats.add(new String[]{String.valueOf(key), String.valueOf(count)});
        	}
        }
		for (int key = 50000; key < 50100; key ++) {
            int count = SharedPrefsUtils.getIntFrom(context, String.valueOf(key), "stat_pref", 0);
            if (count > 0) {
                collectStats.add(new String[]{String.valueOf(key), String.valueOf(count)});
            }
        }
		for (int key = 51000; key < 51100; key ++) {
            int count = SharedPrefsUtils.getIntFrom(context, String.valueOf(key), "stat_pref", 0);
            if (count > 0) {
                collectStats.add(new String[]{String.valueOf(key), String.valueOf(count)});
            }
        }
		for (int key = 52000; key < 52100; key ++) {
            int count = SharedPrefsUtils.getIntFrom(context, String.valueOf(key), "stat_pref", 0);
            if (count > 0) {
                collectStats.add(new String[]{String.valueOf(key), String.valueOf(count)});
            }
        }
		// Listener rows are appended after all the stored counts.
		if (listener != null) {
			listener.fillStats(context, collectStats);
		}
	}

}
