package com.renrenor.global.utils;

import android.content.Context;

/**
 * Cool-down periods after a memory boost and after a CPU cooling, kept in the shared prefs so
 * every process sees them.
 */
public final class CoolDownUtils {
	private static final String KEY_LAST_BOOST_TIME = "sp_key_last_boost_time";
	private static final String KEY_LAST_COOL_DOWN_TIME = "sp_key_last_cool_down_time";
	private static final long BOOST_INTERVAL = 3 * 60 * 1000L;
	private static final long COOL_DOWN_INTERVAL = 10 * 60 * 1000L;

	/**
	 * Called when a boost finished; the temperature (below 0 when none was measured) is not kept.
	 */
	public static void update(Context context, float temp) {
		SharedPrefsUtils.putLong(context, KEY_LAST_BOOST_TIME, System.currentTimeMillis());
	}

	/**
	 * Called when a CPU cooling starts, with the temperature it cools towards.
	 */
	public static void start(Context context, float temp) {
		SharedPrefsUtils.putLong(context, KEY_LAST_COOL_DOWN_TIME, System.currentTimeMillis());
		update(context, temp);
	}

	/**
	 * True once the boost cool-down is over (or no boost ran yet).
	 */
	public static boolean isReady(Context context) {
		return isOver(context, KEY_LAST_BOOST_TIME, BOOST_INTERVAL);
	}

	/**
	 * The turbo boost card is offered only when a boost would do something.
	 */
	public static boolean isAvailable(Context context) {
		return isReady(context);
	}

	public static boolean boosterEnable(Context context) {
		return isReady(context);
	}

	/**
	 * True once the CPU cool-down is over, so cooling is worth offering again.
	 */
	public static boolean isNeeded(Context context) {
		return isOver(context, KEY_LAST_COOL_DOWN_TIME, COOL_DOWN_INTERVAL);
	}

	private static boolean isOver(Context context, String key, long interval) {
		long last = SharedPrefsUtils.getLong(context, key, 0L);
		long now = System.currentTimeMillis();
		return last <= 0L || last > now || now - last >= interval;
	}
}
