package org.welberia.callshow;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.shell.ads.ship.CallShowCallback;

import org.welberia.callshow.config.CallShowConfig;
import org.welberia.callshow.module.PhoneCallListener;

/**
 * Entry point of call show: registers the call-state listener and holds what the host hands in.
 */
public final class CallShowManager {

    // Opened from the after-call window's settings button.
    public static Class settingsActivity;

    public static CallShowCallback callback;

    private static PhoneCallListener listener;

    /**
     * On when the "enable" entry of call_show.prop, default 1, is 1.
     */
    public static boolean isEnabled(Context context) {
        return CallShowConfig.getInstance(context).getInt("enable", 1) == 1;
    }

    /**
     * Registers the call-state listener once per process.
     */
    public static synchronized void init(Context context) {
        if (listener != null) {
            return;
        }
        listener = new PhoneCallListener(context);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
