package com.renrenor.global.utils;

import android.content.Context;

/**
 * Server settings read by the crash reporter; they stand in "global.prop" with the others.
 */
public final class RemoteConfig {
	private final Context context;

	private RemoteConfig(Context context) {
		this.context = context;
	}

	public static RemoteConfig getInstance(Context context) {
		return new RemoteConfig(context);
	}

	public String getString(String key) {
		return GlobalProperties.getInstance(context).getString(key);
	}
}
