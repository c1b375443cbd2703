package com.renrenor.global.utils;

import android.content.Context;

import com.titan.binder.mgr.BinderServiceManager;

/**
 * Reconnects this process to the binder registry of the host process.
 */
public final class BinderUtils {

	public static void connect(Context context) {
		BinderServiceManager.connect(context);
	}
}
