/*
 * Stores and reads key-value settings through a remote preference service obtained as a binder,
 * always under the "default_shared_prefs" name. Writes do nothing on failure; reads fall back to
 * the caller's default whenever the service is unavailable or a call throws.
 */
package com.renrenor.global.utils;

import android.content.Context;
import android.os.IBinder;

import com.titan.binder.mgr.BinderManager;

public final class SharedPrefsUtils {
	/**
	 * Returns null when no binder is found under "shared_pref"; callers then hit a
	 * NullPointerException that their own catch blocks absorb.
	 */
	private static SharedPrefInterface getPrefsService(Context context){
		IBinder b = BinderManager.getBinder(context, "shared_pref");
		if(b == null) return null;
		
		return SharedPrefInterface.SharedPrefStub.asInterface(b);
	}
	
	/**
	 * Errors, including an unavailable service, are dropped, so a caller can't tell whether the
	 * value was stored.
	 */
	public static void putString(final Context context,final String key, final String value) {
		try {
			getPrefsService(context).putString("default_shared_prefs", key, value);
		} catch (Exception e) {}
	}

	public static String getString(final Context context,final String key, final String defaultValue) {
		return getStringFrom(context, key, "default_shared_prefs", defaultValue);
	}

	public static void putBoolean(final Context context,final String key, final boolean value) {
		try {
			getPrefsService(context).putBoolean("default_shared_prefs", key, value);
		} catch (Exception e) {}
	}

	public static boolean getBoolean(final Context context,final String key, final boolean defaultValue) {
		return getBooleanFrom(context, key, "default_shared_prefs", defaultValue);
	}

	public static void putInt(final Context context,final String key, int value) {
		try {
			getPrefsService(context).putInt("default_shared_prefs", key, value);
		} catch (Exception e) {}
	}

	public static int getInt(final Context context,final String key, int defaultValue) {
		return getIntFrom(context, key, "default_shared_prefs", defaultValue);
	}
	
	public static long getLong(final Context context,final String key, long defaultValue) {
		return getLongFrom(context, key, "default_shared_prefs", defaultValue);
	}
	
	public static void putLong(final Context context,final String key, long value) {
		try {
			getPrefsService(context).putLong("default_shared_prefs", key, value);
		} catch (Exception e) {}
	}


	/**
	 * The default goes to the service too, so it comes back both when the key is absent there and,
	 * through the catch, when the service can't be reached.
	 */
	private static String getStringFrom(final Context context,final String key, final String prefsName,
			final String defaultValue) {
		String ret = null;
		try {
			 ret = getPrefsService(context).getString(prefsName, key, defaultValue);
		} catch (Exception e) {
			ret = defaultValue;
		}
		return ret;
	}

	private static boolean getBooleanFrom(final Context context,final String key, final String prefsName,
			final boolean defaultValue) {
			// The initial value is never returned: either the service result or, on any exception,
			// the default replaces it.
			boolean ret = true;
			try {
				 ret = getPrefsService(context).getBoolean(prefsName, key, defaultValue);
			} catch (Exception e) {
				ret = defaultValue;
			}
			
			return ret;
	}

	/**
	 * This reader is public, so callers can read an int from a named preference file other than
	 * the default one.
	 */
	public static int getIntFrom(final Context context,final String key, final String prefsName, 
			final int defaultValue) {
			int ret = 0;
			try {
				ret = getPrefsService(context).getInt(prefsName, key, defaultValue);
			} catch (Exception e) {
				ret = defaultValue;
			}
			return ret;
	}
	
	private static long getLongFrom(final Context context,final String key, final String prefsName, 
			final long defaultValue) {
			long ret = 0L;
			try {
				ret = getPrefsService(context).getLong(prefsName, key, defaultValue);
			} catch (Exception e) {
				ret = defaultValue;
			}
			return ret;
	}

}
