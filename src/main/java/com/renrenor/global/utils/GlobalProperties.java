package com.renrenor.global.utils;

import android.content.Context;

import com.renrenor.launcher.config.PropertiesConfig;

/**
 * The server settings in "global.prop" (hosts and paths); reloaded when the cloud replaces the file.
 */
public final class GlobalProperties extends PropertiesConfig {
	private static final String FILE_NAME = "global.prop";
	private static GlobalProperties instance = null;

	private GlobalProperties(Context context) {
		super(context, FILE_NAME);
	}

	public static GlobalProperties getInstance(Context context) {
		synchronized (GlobalProperties.class) {
			if (instance == null) {
				instance = new GlobalProperties(context.getApplicationContext());
			}
		}
		return instance;
	}

	public static boolean isPropFile(String fileName) {
		return FILE_NAME.equals(fileName);
	}

	public static void reload(Context context) {
		synchronized (GlobalProperties.class) {
			instance = new GlobalProperties(context.getApplicationContext());
		}
	}
}
