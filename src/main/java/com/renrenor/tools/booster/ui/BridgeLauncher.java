/*
 * Static helpers that start a bridge or target activity in a fresh, cleared task hidden from
 * recents, from any Context. Each launch is skipped while CallStateMonitor reports the phone
 * ringing. The restart and default targets come from the public static Class fields, so those
 * fields have to be assigned before the matching launcher is called.
 */
package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrenor.tools.booster.callstate.CallStateMonitor;
import com.sellelia.aar.applock.activity.GobackBridgeActivity;

public final class BridgeLauncher {

    /**
     * Activity opened by both restart launchers.
     */
    public static Class restartActivity = null;
    public static Class defaultActivity = null;
    public static Class cleanActivity = null;
    public static Class shortcutActivity = null;

    public static void launchGobackBridge(Context context) {
        if (!CallStateMonitor.getInstance(context).isRinging()) {
            Intent intent = new Intent(context, GobackBridgeActivity.class);
            // NEW_TASK is required when starting from a non-activity Context; CLEAR_TASK removes
            // the existing activities of that task first.
            int flags = Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK;
            intent.addFlags(flags);
            intent.putExtra("INTENT_EXTRA_SHOULD_HIDE_AD_SPLASH", 1);
            context.startActivity(intent);
        }
    }

    /**
     * Caller extras are copied before the component name, so a component key inside data is
     * overwritten by the flattened name of component.
     */
    public static void launchComponentBridge(Context context, ComponentName component, Bundle data) {
        if (!CallStateMonitor.getInstance(context).isRinging()) {
            Intent intent = new Intent(context, GobackBridgeActivity.class);
            int flags = Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK;
            intent.addFlags(flags);
            if (data != null) {
                intent.putExtras(data);
            }
            if (component != null) {
                intent.putExtra("component", component.flattenToString());
            }
            context.startActivity(intent);
        }
    }

    public static void launchRestartTarget(Context context, int navigator) {
        if (!CallStateMonitor.getInstance(context).isRinging()) {
            Intent intent = new Intent(context, restartActivity);
            int flags = Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK;
            intent.addFlags(flags);
            // A negative navigator leaves the extra out entirely.
            if (navigator >= 0) {
                intent.putExtra("extra_from_activity_stack_navigator", navigator);
            }

            intent.putExtra("restart", true);
            intent.putExtra("INTENT_EXTRA_SHOULD_HIDE_AD_SPLASH", 1);
            context.startActivity(intent);
        }
    }

    /**
     * Same as launchRestartTarget, but started from an Activity, which allows it to override the
     * transition animation afterwards.
     */
    public static void launchRestartTargetFromActivity(Activity activity, int navigator) {
        if (!CallStateMonitor.getInstance(activity).isRinging()) {
            Intent intent = new Intent(activity, restartActivity);
            int flags = Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK;
            intent.addFlags(flags);
            if (navigator >= 0) {
                intent.putExtra("extra_from_activity_stack_navigator", navigator);
            }

            intent.putExtra("restart", true);
            intent.putExtra("INTENT_EXTRA_SHOULD_HIDE_AD_SPLASH", 1);
            activity.startActivity(intent);
            activity.overridePendingTransition(-1, -1);
        }
    }

    public static void launchDefaultTarget(Context context) {
        if (!CallStateMonitor.getInstance(context).isRinging()) {
            Intent intent = new Intent(context, defaultActivity);
            int flags = Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK;
            intent.addFlags(flags);
            context.startActivity(intent);
        }
    }
}
