/*
 * Looks up the "cloud_property" binder through BinderManager and forwards typed reads to it. Each
 * getter fetches the service again and holds no connection state. The caller's default comes back
 * whenever the binder is missing or the call throws.
 */
package com.cloud.mine.config;

import android.content.Context;
import android.os.IBinder;

import com.titan.binder.mgr.BinderManager;

public final class CloudPropertyClient {
	public static ICloudProperty getService(Context context) {
		IBinder binder = BinderManager.getBinder(context, "cloud_property");
		// asInterface gives the local object when the service runs in this process, and a proxy
		// when it runs in another.
		return binder == null ? null : ICloudProperty.Stub.asInterface(binder);
	}

	public static float getFloat(Context context, String fileName, String sn,
			float defVal) {
		ICloudProperty iCloudProperty = getService(context);
		if (iCloudProperty != null) {
			try {
				// defVal is replaced only when the call succeeds; for example, getInt(ctx,
				// "config.prop", "k", 5) with no service returns 5.
				defVal = iCloudProperty.getFloat(fileName, sn, defVal);
			} catch (Exception e) {
			}
		}
		return defVal;
	}

	public static int getInt(Context context, String fileName, String sn,
			int defVal) {
		ICloudProperty iCloudProperty = getService(context);
		if (iCloudProperty != null) {
			try {
				defVal = iCloudProperty.getInt(fileName, sn, defVal);
			} catch (Exception e) {
			}
		}
		return defVal;
	}

	public static String getString(Context context, String fileName,
			String sn, String defVal) {
		ICloudProperty iCloudProperty = getService(context);
		if (iCloudProperty != null) {
			try {
				defVal = iCloudProperty.getString(fileName, sn, defVal);
			} catch (Exception e) {
			}
		}
		return defVal;
	}

	public static long getLong(Context context, String fileName, String sn,
			long defVal) {
		ICloudProperty iCloudProperty = getService(context);
		if (iCloudProperty != null) {
			try {
				defVal = iCloudProperty.getLong(fileName, sn, defVal);
			} catch (Exception e) {
			}
		}
		return defVal;
	}
}
