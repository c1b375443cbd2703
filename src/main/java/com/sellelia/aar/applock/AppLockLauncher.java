/*
 * Starts either the bridge activity or a configured target activity as a fresh task, and starts
 * nothing while CallStateMonitor reports ringing. targetActivity must be set by other code first,
 * otherwise startTargetActivity returns without acting.
 */
package com.sellelia.aar.applock;

import android.content.Context;
import android.content.Intent;

import com.sellelia.aar.applock.activity.GobackBridgeActivity;
import com.sellelia.aar.applock.c.AppConfig2;
import com.sellelia.aar.applock.h.CallStateMonitor;

public final class AppLockLauncher {
	
	private static final boolean debug = AppConfig2.debug;
	/**
	 * Null until something assigns it; while it stays null, startTargetActivity is a no-op.
	 */
	public static Class targetActivity = null;

	public static void startBridgeActivity(Context context) {
		if (CallStateMonitor.getInstance(context).isRinging()) {
			return;
		}
		
		Intent intent = new Intent(context,
				GobackBridgeActivity.class);
		// NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK clears any
		// existing task before the activity starts.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("INTENT_EXTRA_SHOULD_HIDE_AD_SPLASH", 1);

		context.startActivity(intent);
	}

	public static void startTargetActivity(Context context,
			int fromNavigator) {

		if (CallStateMonitor.getInstance(context).isRinging()) {
			return;
		}
		
		if (targetActivity == null) {
			return;
		}
		
		Intent intent = new Intent(context, targetActivity);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// A negative fromNavigator leaves the extra out; for example, -1 adds nothing, while 0 is
		// passed on.
		if (fromNavigator >= 0) {
			intent.putExtra("extra_from_activity_stack_navigator", fromNavigator);
		}
		intent.putExtra("restart", true);
		intent.putExtra("INTENT_EXTRA_SHOULD_HIDE_AD_SPLASH", 1);

		context.startActivity(intent);
	}
}
