package org.galvalor.sdk.report;

import android.content.Context;

import org.galvalor.sdk.batterylocker.core.LockerRegistry;

public final class EventReporter {

    /**
     * Silently drops the event when no config or no callback is registered, so calls before setup
     * are lost.
     */
    public static void report(Context context , int eventID) {
        if (LockerRegistry.config != null) {
            ReportCallback reportCallback = LockerRegistry.config.reportCallback;
            if (reportCallback != null) {
                // event ids are passed on with a 61000 offset
                reportCallback.report(context , 61000 + eventID);
            }
        }
    }
}
