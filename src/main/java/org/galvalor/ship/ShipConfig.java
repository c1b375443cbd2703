package org.galvalor.ship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Which ship features (charging, screen, app exit, call show) run in this process; the
 * Application fills it at start. The features count as enabled once the instance exists, the
 * notification ads and cleaner from the start.
 */
public final class ShipConfig {

    private static ShipConfig instance;

    public final Context context;
    public String processName;
    public boolean mainProcess;
    public boolean monitorProcess;
    public boolean chargingEnabled;
    public boolean screenEnabled;
    public boolean appExitEnabled;
    public boolean callShowEnabled;
    public boolean notifyAdsEnabled = true;
    public boolean notifyCleanEnabled = true;

    /**
     * Registered for screen on and off in the monitor process; hands the new state to the
     * charging and screen callbacks that are switched on.
     */
    public final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
            ShipCallbacks callbacks = ShipCallbacks.getInstance();
            if (chargingEnabled && callbacks.chargingCallback != null) {
                callbacks.chargingCallback.onScreenChanged(screenOn);
            }
            if (screenEnabled && callbacks.screenCallback != null) {
                callbacks.screenCallback.onScreenChanged(screenOn);
            }
        }
    };

    private ShipConfig(Context context) {
        this.context = context;
    }

    public static synchronized ShipConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ShipConfig(context.getApplicationContext());
        }
        return instance;
    }

    public static boolean isEnabled() {
        return instance != null;
    }

    public static Context getContext() {
        return instance != null ? instance.context : null;
    }
}
