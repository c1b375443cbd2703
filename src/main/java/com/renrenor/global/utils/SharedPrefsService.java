package com.renrenor.global.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Set;

/**
 * Process-wide singleton behind the shared_pref binder; every method maps an empty prefsName to
 * default_shared_prefs.
 */
public class SharedPrefsService extends SharedPrefInterface.SharedPrefStub {

	private static SharedPrefsService instance = null;

	private Context context = null;

	/**
	 * Only the first context passed is ever kept; later callers get the instance bound to it.
	 */
	public static SharedPrefsService getInstance(Context context) {
		synchronized (SharedPrefsService.class) {
			if (instance == null) {
				instance = new SharedPrefsService(context);
			}
		}

		return instance;
	}

	private SharedPrefsService(Context context) {
		this.context = context;
	}

	@Override
	public final void putLong(String prefsName, String key, long value) {
		if (TextUtils.isEmpty(prefsName)) {
			prefsName = "default_shared_prefs";
		}

		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(key, value);
			// commit() writes synchronously, so each put blocks the binder call until the value is
			// on disk.
			editor.commit();
		}
	}

	@Override
	public final void putInt(String prefsName, String key, int value) {
		if (TextUtils.isEmpty(prefsName)) {
			prefsName = "default_shared_prefs";
		}

		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(key, value);
			editor.commit();
		}
	}

	@Override
	public final void putString(String prefsName, String key, String value) {
		if (TextUtils.isEmpty(prefsName)) {
			prefsName = "default_shared_prefs";
		}

		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	@Override
	public final void putBoolean(String prefsName, String key, boolean value) {
		if (TextUtils.isEmpty(prefsName)) {
			prefsName = "default_shared_prefs";
		}

		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	@Override
	public final void clear(String prefsName) {
		if (TextUtils.isEmpty(prefsName)) {
			prefsName = "default_shared_prefs";
		}

		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			editor.commit();
		}
	}

	@Override
	public final void remove(String prefsName, String key) {
		if (TextUtils.isEmpty(prefsName)) {
			prefsName = "default_shared_prefs";
		}

		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(key);
			editor.commit();
		}
	}

	@Override
	public final long getLong(String prefsName, String key, long defaultValue) {
		if (TextUtils.isEmpty(prefsName)) {
			prefsName = "default_shared_prefs";
		}

		long value = defaultValue;

		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		if (prefs != null) {
			value = prefs.getLong(key, defaultValue);
		}

		return value;
	}

	@Override
	public final int getInt(String prefsName, String key, int defaultValue) {
		if (TextUtils.isEmpty(prefsName)) {
			prefsName = "default_shared_prefs";
		}

		int value = defaultValue;

		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		if (prefs != null) {
			value = prefs.getInt(key, defaultValue);
		}

		return value;
	}

	@Override
	public final String getString(String prefsName, String key,
			String defaultValue) {
		if (TextUtils.isEmpty(prefsName)) {
			prefsName = "default_shared_prefs";
		}

		String value = defaultValue;

		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		if (prefs != null) {
			value = prefs.getString(key, defaultValue);
		}

		return value;
	}

	@Override
	public final boolean getBoolean(String prefsName, String key,
			boolean defaultValue) {
		if (TextUtils.isEmpty(prefsName)) {
			prefsName = "default_shared_prefs";
		}

		boolean value = defaultValue;

		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		if (prefs != null) {
			value = prefs.getBoolean(key, defaultValue);
		}

		return value;
	}

	@Override
	public final String getSecureString(String prefsName, String key,
			String defaultValue) {
		if (TextUtils.isEmpty(prefsName)) {
			prefsName = "default_shared_prefs";
		}

		String value = defaultValue;

		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		if (prefs != null) {
			// The value is stored as a string set; its members are joined with a trailing comma,
			// and set order is not fixed.
			Set<String> strSet = prefs.getStringSet(key, null);
			// A missing or empty set returns defaultValue unchanged.
			if (!(strSet == null || strSet.isEmpty())) {
				StringBuilder sb = new StringBuilder();
				for (Iterator<String> iterator = strSet.iterator(); iterator
						.hasNext();) {
					sb.append(iterator.next()).append(',');
				}
				value = sb.toString();
			}
		}

		return value;
	}

}
