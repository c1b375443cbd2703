/*
 * Sends one analytics event per state change. The event carries the from, to and dropped values as
 * strings, plus the trigger most recently stored by setTrigger.
 */
package com.renrenor.tools.booster.cpu.ui;

import android.content.Context;
import android.os.Bundle;

import com.renrenor.launcher.stats.event.BoosterAnalytics;

public final class TriggerReporter {
    /**
     * Static and shared by all callers. It starts as "menu" and keeps the last value passed to
     * setTrigger, including null.
     */
    private static String trigger = "menu";

    public static void setTrigger(String savedState) {
        trigger = savedState;
    }

    public static void reportStateChange(Context context, float fromState, float toState, float dropped) {
        // Floats become strings through String.valueOf, so 0.5f is sent as "0.5".
        String from = String.valueOf(fromState);
        String to = String.valueOf(toState);
        String dr = String.valueOf(dropped);
        String trigger   = TriggerReporter.trigger;
        Bundle extra     = new Bundle();
        extra.putString("from_state", from);
        extra.putString("to_state", to);
        extra.putString("dropped", dr);
        extra.putString("trigger", trigger);
        BoosterAnalytics.logEvent(context, 67241589, extra);
    }
}
