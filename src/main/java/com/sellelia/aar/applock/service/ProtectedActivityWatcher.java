package com.sellelia.aar.applock.service;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sellelia.aar.applock.activity.AppLockMainActivity2;
import com.sellelia.aar.applock.activity.AppLockPasswordActivity;
import com.sellelia.aar.applock.activity.AppLockPasswordInitActivity;
import com.sellelia.aar.applock.activity.AppLockPermissionGuideActivity;
import com.sellelia.aar.applock.activity.AppLockSettingActivity2;
import com.sellelia.aar.applock.activity.BridgeActivity;
import com.sellelia.aar.applock.activity.RemoveLockActivity;
import com.sellelia.aar.applock.c.AppConfig2;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks whether the password of this app has been validated and resets that
 * state once another app comes to the front.
 */
public final class ProtectedActivityWatcher {

    private static final boolean DEBUG = AppConfig2.debug;

    /**
     * Validation state is kept in static fields shared across the process and is reset when the
     * process restarts.
     */
    static List<String> activityNames = new ArrayList<String>();

    /* protected activity classes */
    static final Class[] protectedActivities = new Class[] {AppLockMainActivity2.class, AppLockSettingActivity2.class, RemoveLockActivity.class,
            AppLockPasswordActivity.class, AppLockPasswordInitActivity.class, BridgeActivity.class,
            AppLockPermissionGuideActivity.class};


    private static boolean enabled = false;
    private static boolean running = false;
    /** Set while component changes should be ignored */
    private static boolean ignoring = false;
    /** Current APP pass password validation */
    private static boolean validated = false;

    /**
     * Cancels ignoring when this app is in front and clears the validation
     * flag when another app is in front.
     *
     * @param context   Context
     * @param component current component
     */
    static void onComponentChanged(Context context, ComponentName component) {
        final String packageName = component.getPackageName();

        if (!TextUtils.isEmpty(packageName)) {
            // Reaching this app again ends ignoring before the check below, so this app's own
            // components never clear validation.
            if (packageName.equals(context.getPackageName()) && ignoring) {
                ignoring = false;
                if (DEBUG) {
                    Log.v("ProtctdActivityWatcher", "cancel ignore");
                }
            }

            if (ignoring && DEBUG) {
                Log.v("ProtctdActivityWatcher", "ignore component " + component);
            }

            // Another app in front clears validation, so this app asks for the password again the
            // next time it is opened, unless ignoring was set by ignoreNow.
            if (validated && !context.getPackageName()
                    .equals(component.getPackageName()) && !ignoring) {
                validated = false;
                if (DEBUG) {
                    Log.v("ProtctdActivityWatcher", "should show input password");
                }
            }
        }

    }

    /**
     * Ignores component changes until this app is in front again.
     */
    public static void ignoreNow() {
        if (DEBUG) {
            Log.v("ProtctdActivityWatcher", "ignore now!");
        }
        // This lets this app go to another app, for example a settings screen, without losing its
        // validated state.
        ignoring = true;
    }

    public static void onPasswordVerified() {
        if (DEBUG) {
            Log.v("ProtctdActivityWatcher", "verify password success!");
        }
        validated = true;
    }

    /**
     * This is true until onPasswordVerified or setHasValidated(true) runs, and true again after
     * another app comes to the front.
     */
    public static boolean needPassword() {
        return !validated;
    }

    /**
     * @param value Whether mark pass word validation success.
     */
    public static void setHasValidated(boolean value) {
        if (DEBUG) {
            Log.v("ProtctdActivityWatcher", "setHasValidated invoked");
        }
        validated = value;
    }

    public static void start() {
        running = true;
    }

    public static void stop() {
        running = false;
    }

    public static boolean isRunning() {
        return running;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
