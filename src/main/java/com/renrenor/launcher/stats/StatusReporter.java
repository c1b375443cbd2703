/*
 * Implements StatsListener. fillStats appends a snapshot of current settings as code/value rows,
 * and the two count callbacks forward to the remote service returned by
 * MemoryMonitor.getRemoteService. Rows 3001, 10140, 10141 and 10142 always appear, with value 1 or
 * 0; every other row is added only when its condition holds, and then always with value 1.
 * Exceptions from the remote service are ignored, so a count is dropped when the call fails.
 */
package com.renrenor.launcher.stats;

import android.content.Context;

import com.sellelia.aar.applock.j.AppLockPrefs;
import com.sellelia.aar.applock.usage.UsageAccessHelper;
import com.sellelia.aar.applock.utils.LockedAppsHelper;
import com.sellelia.aar.applock.utils.ProxyStateUtils;
import com.sellelia.aar.applock.utils.RecoveryUtils;
import com.renrenor.base.prefs.BillingState;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.tools.booster.common.FloatWindowSettings;
import com.renrenor.tools.booster.service.MemoryMonitor;
import com.obvabex.accessibility.monitor.AccessibilityUtils;

import java.util.List;

public final class StatusReporter implements StatsListener{

	@Override
	public final void fillStats(Context context, List<String[]> stats) {
		stats.add(new String[]{"3001", (AccessibilityUtils.isAccessibilitySupported() && AccessibilityUtils.isAccessibilityServiceEnabled(context)) ? "1" : "0"});
		// The lock type, relock option and recovery type rows are reported only while the proxy is
		// enabled, and a value other than the ones checked adds no row.
		if (ProxyStateUtils.isProxyEnabled(context)) {
			stats.add(new String[]{"10120", "1"});
			if (AppLockPrefs.getInt(context, "key_lock_type", 0) == 1) {
				stats.add(new String[]{"10124", "1"});
			} else if (AppLockPrefs.getInt(context, "key_lock_type", 0) == 0) {
				stats.add(new String[]{"10123", "1"});
			}
			if (LockedAppsHelper.getRelockOption(context) == 0) {
				stats.add(new String[]{"10126", "1"});
			} else if (LockedAppsHelper.getRelockOption(context) == 1) {
				stats.add(new String[]{"10125", "1"});
			}
			if (RecoveryUtils.getRecoveryType(context).equals("recovery_type_google")) {
				stats.add(new String[]{"10157", "1"});
			} else if (RecoveryUtils.getRecoveryType(context).equals("recovery_type_question")) {
				stats.add(new String[]{"10158", "1"});
			}
		}
		if (UsageAccessHelper.hasUsageAccess(context)) {
			stats.add(new String[]{"10127", "1"});
		}
		 if (LockedAppsHelper.getApplockMode(context) == 1) {
			stats.add(new String[]{"10122", "1"});
		} else if (LockedAppsHelper.getApplockMode(context) == 2) {
			stats.add(new String[]{"10121", "1"});
		}
		// Notifications count as on when the preference was never written, because the default is
		// true.
		stats.add(new String[]{"10140", SharedPrefsUtils.getBoolean(context, "sp_key_is_open_notification", true) ? "1" : "0"});

		stats.add(new String[]{"10141", FloatWindowSettings.isFloatWindowEnabled(context) ? "1" : "0"});
		stats.add(new String[]{"10142", FloatWindowSettings.isShowInDesktop(context) ? "1" : "0"});

		// 10161	创建加速快捷方式
		// 10162	创建休眠快捷方式
        if (SharedPrefsUtils.getBoolean(context, "sp_key_ever_created_boost_shortcut", false)) {
			stats.add(new String[]{"10161", "1"});
		}
        if (SharedPrefsUtils.getBoolean(context, "sp_key_ever_created_hibernate_shortcut", false)) {
			stats.add(new String[]{"10162", "1"});
		}
		// Billing states 1 and 2 map to separate codes; any other state adds no row.
		if (BillingState.getState(context) == 1) {
			stats.add(new String[]{"10175", "1"});
		} else if (BillingState.getState(context) == 2) {
			stats.add(new String[]{"10176", "1"});
		}
	}
	
	@Override
	public final void onCountAdd(Context context, int keyCode, int addCount) {
		try {
			MemoryMonitor.getRemoteService(context).recordPairCount(keyCode, addCount);
		} catch (Exception e) {
		}
	}
	
	@Override
	public final void onCountIncrement(Context context, int keyCode) {
		try {
			MemoryMonitor.getRemoteService(context).recordPair(keyCode, 1);
		} catch (Exception e) {
		}
	}

}
