package com.m.cputemp;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

import com.titan.binder.mgr.BinderManager;

public final class CpuTempManager {

	private static CpuTempService service = null;

	/**
	 * Get the local service binder, creating it on first use
	 * 
	 * @param context
	 *            Context
	 * 
	 * @return CpuTempService
	 */
	public static synchronized Binder getBinder(Context context) {
		// Synchronized lazy creation keeps a single service per process; the first caller's
		// context is the one kept.
		if (service == null) {
			service = new CpuTempService(context);
		}

		return service;
	}

	/**
	 * Get the remote service registered as "cpu_temp"
	 * 
	 * @param context
	 *            Context
	 * 
	 * @return Remote Service, or null if it is not registered
	 */
	public static ICpuTemp getRemoteService(Context context) {
		IBinder remoteTempService = BinderManager.getService(context, "cpu_temp");
		// Returns a local object when the service lives in this process, otherwise a proxy.
		return (remoteTempService != null) ? ICpuTemp.Stub.asInterface(remoteTempService) : null;
	}
}
