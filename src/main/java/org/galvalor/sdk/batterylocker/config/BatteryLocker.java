package org.galvalor.sdk.batterylocker.config;

import android.content.Context;

import org.galvalor.sdk.activity.DismissActivity;

/**
 * Entry of the charging locker; init runs at start after LockerConfig.instance is set.
 */
public final class BatteryLocker {

    public static Context context;

    public static void init(Context context) {
        BatteryLocker.context = context.getApplicationContext();
    }

    /**
     * The screen went off: with the locker switched on, the locker is shown over the lock screen.
     */
    public static void onScreenOff(boolean enabled) {
        if (enabled && context != null) {
            DismissActivity.launch(context);
        }
    }
}
