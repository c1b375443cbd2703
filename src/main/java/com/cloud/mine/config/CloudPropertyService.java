/*
 * Server side of ICloudProperty. It reads values from PropertiesConfig files, which are cached by
 * file name in a static map shared by every instance, and parses numbers from the string form.
 * invalidate removes a file's entry, so the next read loads that file again.
 */
package com.cloud.mine.config;

import android.content.Context;
import android.os.RemoteException;

import com.m.cputemp.CpuTempManager;
import com.m.cputemp.ICpuTemp;
import com.renrenor.launcher.config.PropertiesConfig;

import java.util.HashMap;
import java.util.Map;

public final class CloudPropertyService extends ICloudProperty.Stub {
	// Filename<--->PropertiesConfig
	private static Map<String, PropertiesConfig> caches = new HashMap<>();
	private Context context;

	public CloudPropertyService(Context context) {
		this.context = context;
	}

	@Override
	public final int getInt(String fileName, String key, int def) throws RemoteException {
		// Reads the value as a string with a null default, so a missing key reaches parseInt as
		// null, which throws and keeps def; "12" gives 12, while "1.5" keeps def.
		String value = getString(fileName, key, null);
		int result = def;
		try {
			result = Integer.parseInt(value);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public final float getFloat(String fileName, String key, float def) throws RemoteException {
		String value = getString(fileName, key, null);
		float result = def;
		try {
			result = Float.parseFloat(value);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public final long getLong(String fileName, String key, long def) throws RemoteException {
		String value = getString(fileName, key, null);
		long result = def;
		try {
			result = Long.parseLong(value);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public final String getString(String fileName, String key, String def) throws RemoteException {
		String result = def;
		PropertiesConfig prop = null;
		// Lookup and insert share one lock so two threads can't both create an entry for the same
		// file; the key read itself runs outside the lock.
		synchronized (caches) {
			prop = (PropertiesConfig) caches.get(fileName);
			if (prop == null) {
				prop = new PropertiesConfig(context, fileName);
				caches.put(fileName, prop);
			}
		}
		if (prop != null) {
			String value = prop.getString(key);
			// A null from the file keeps the caller's default.
			if (value != null){
				result = value;
			}
		}
		return result;
	}

	@Override
	public final void invalidate(String fileName) throws RemoteException {
		synchronized (caches) {
			caches.remove(fileName);
		}

		// Only for "config.prop", it also calls isAvailable on the CpuTempManager remote service;
		// any failure, including a null service, is caught and ignored.
		if ((fileName != null) && (fileName.equals("config.prop"))) {
			ICpuTemp cpuTemp = CpuTempManager.getRemoteService(context);
			try {
				cpuTemp.isAvailable();
			} catch (Exception e) {
			}
		}
	}
}
