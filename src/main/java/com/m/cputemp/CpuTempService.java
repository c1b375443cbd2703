/*
 * Binder-side implementation of ICpuTemp that hands every call to one TempMonitor created in the
 * constructor. Queries read the monitor's fields or methods directly. Start, refresh and stop post
 * empty messages to the monitor's handler, so that work runs on the handler's thread. coolDown
 * also records a cool-down time and temperature on the monitor and in shared preferences.
 */
package com.m.cputemp;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;

import com.renrenor.global.utils.SharedPrefsUtils;

public final class CpuTempService extends ICpuTemp.Stub {

	private Context context = null;
	private TempMonitor tempReader = null;

	public CpuTempService(Context context) {
		this.context = context;
		tempReader = new TempMonitor(this.context);
	}

	@Override
	public final float getTemp() throws RemoteException {
		return tempReader.getTemp();
	}

	@Override
	public final void startMonitor() throws RemoteException {
		tempReader.handler.sendEmptyMessage(100);
	}

	@Override
	public final void refresh() throws RemoteException {
		// Skip if the last refresh was less than 5 seconds ago
		if (SystemClock.elapsedRealtime() - TempMonitor.lastRefreshTime > 5000L) {
			tempReader.handler.sendEmptyMessage(103);
		}
	}

	@Override
	public final void stopMonitor() throws RemoteException {
		// Posts message 102 only while the monitoring flag is set, so a stop with nothing running
		// sends nothing.
		if (tempReader.monitoring) {
			tempReader.handler.sendEmptyMessage(102);
		}
	}

	@Override
	public final boolean isActive() throws RemoteException {
		return tempReader.active;
	}

	@Override
	public final float coolDown(float temp) throws RemoteException {
		// A non-positive argument falls back to the monitor's last reading: coolDown(0) uses
		// lastTemp, while coolDown(45.5f) uses 45.5.
		float coolTemp = temp <= 0.0F ? tempReader.lastTemp : temp;
		tempReader.coolDownTime = SystemClock.elapsedRealtime();
		SharedPrefsUtils.putLong(tempReader.context, "cpu_cool_time", System.currentTimeMillis());
		tempReader.coolDownTemp = coolTemp;
		float result;
		// When both the argument and lastTemp are non-positive, this returns -1 and skips writing
		// the temperature. The cool-down time has already been stored above.
		if (tempReader.coolDownTemp <= 0.0F) {
			result = -1.0F;
		} else {
			SharedPrefsUtils.putString(tempReader.context, "cpu_cool_temp", String.valueOf(tempReader.coolDownTemp));
			result = tempReader.coolDownTemp;
		}
		return result;
	}

	@Override
	public final float getCachedTemp() throws RemoteException {
		return tempReader.getCachedTemp();
	}

	@Override
	public final boolean isReady() throws RemoteException {
		return tempReader.isReady();
	}

	@Override
	public final boolean isAvailable() throws RemoteException {
		return tempReader.isAvailable();
	}
}
