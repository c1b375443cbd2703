/*
 * Picks the window type for an overlay view by API level: the toast type on API 19 through 24, and
 * the system alert type otherwise.
 */
package com.renrenor.global.utils;

import android.os.Build;
import android.view.WindowManager;

public final class WindowTypeUtils {
	public static int getOverlayWindowType(boolean disableMouseEvent) {
		int type;
		if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 25) {
			// Android 19以上，但是小于25
			if (disableMouseEvent) {
				type = WindowManager.LayoutParams.TYPE_TOAST;
			} else {
				// Calling into RomUtils here runs its one-time property loading on first use.
				if (RomUtils.isEmui() || RomUtils.isFlyme()) {
					type = WindowManager.LayoutParams.TYPE_TOAST;
				} else if (Build.VERSION.SDK_INT >= 19) {
					type = WindowManager.LayoutParams.TYPE_TOAST;
				} else {
					type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				}
			}
		} else {
			type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		return type;
	}
}
