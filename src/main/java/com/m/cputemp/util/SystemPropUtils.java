package com.m.cputemp.util;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Get system properties
 * 
 */
public final class SystemPropUtils {

	public static Class<?> systemPropertiesClass = null;
	public static Method getMethod = null;
	static {
		// Reflection is resolved once; if lookup fails, getMethod stays null and every getter
		// returns its default.
		try {
			systemPropertiesClass = Class.forName("android.os.SystemProperties");
			getMethod = systemPropertiesClass.getDeclaredMethod("get", new Class<?>[] { String.class, String.class });
			getMethod.setAccessible(true);
		} catch (Throwable t) {
		}
	}

	/**
	 * Get device model
	 * 
	 * @param defVal
	 *            Default value of device model
	 * @return Device model, otherwise default value
	 */
	public static String getModel(String defVal) {
		// Build.MODEL is used directly; defVal applies only when it is null.
		String model = Build.MODEL;
		if (model != null) {
			return model;
		} else {
			return defVal;
		}
	}

	/**
	 * Get board platform
	 * 
	 * @param defVal
	 *            Default value of platform
	 * @return Platform, otherwise default value
	 */
	public static String getPlatform(String defVal) {
		if (getMethod != null) {
			try {
				// A null default is passed to the two-argument get, and a null result becomes
				// defVal.
				Object[] params = { "ro.board.platform", null };
				String platform = (String) getMethod.invoke(null, params);
				if (platform != null) {
					return platform;
				} else {
					return defVal;
				}
			} catch (Throwable tc) {
				// Ignore
			}
		}

		return defVal;
	}

	/**
	 * Get property value
	 * 
	 * @param prop
	 *            Property
	 * @param defVal
	 *            Default value
	 * @return Property value, otherwise default value
	 */
	public static String getProperty(String prop, String defVal) {
		if (getMethod != null) {
			try {
				Object[] params = { prop, null };
				// Any invocation failure is swallowed and falls through to defVal.
				String propVal = (String) getMethod.invoke(null, params);
				if (propVal != null) {
					return propVal;
				} else {
					return defVal;
				}
			} catch (Throwable tc) {
				// Ignore
			}
		}

		return defVal;
	}
}
