/*
 * Static entry point for typed config values. getBinder lazily builds one shared
 * CloudPropertyService to hand out as a binder. The getters and invalidate reach whatever service
 * is registered through CloudPropertyClient, so code in any process takes the same path.
 */
package com.cloud.mine.config;

import android.content.Context;
import android.os.Binder;

public class CloudProperty {
	/**
	 * Built on the first getBinder call and reused afterwards; the context from that first call is
	 * the one kept.
	 */
	private static CloudPropertyService sBinder = null;

	public static Binder getBinder(Context context) {
		synchronized (CloudProperty.class) {
			// The null check sits inside the class lock, so concurrent first calls still create
			// only one service.
			if (sBinder == null) {
				sBinder = new CloudPropertyService(context);
			}
		}
		return sBinder;
	}
	public static float getFloat(Context context, String fileName, String key, float defVal) {
		return CloudPropertyClient.getFloat(context, fileName, key, defVal);
	}

	public static int getInt(Context context, String fileName, String key, int defVal) {
		return CloudPropertyClient.getInt(context, fileName, key, defVal);
	}

	public static String getString(Context context, String fileName, String key, String defVal) {
		return CloudPropertyClient.getString(context, fileName, key, defVal);
	}

	public static long getLong(Context context, String fileName, String key, long defVal) {
		return CloudPropertyClient.getLong(context, fileName, key, defVal);
	}

	public static void invalidate(Context context, String fileName) {
		ICloudProperty cloudProperty = CloudPropertyClient
				.getService(context);
		// With no registered service, invalidate does nothing, and any error from the call is
		// swallowed.
		if (cloudProperty != null)
			try {
				cloudProperty.invalidate(fileName);
			} catch (Exception e) {
			}
	}
}
