/*
 * Forwards numbered locker events to the callback held by LockerConfig.instance, so event 88
 * arrives as 61088, and drops them when the instance or its callback is null.
 */
package org.galvalor.sdk.report;

import android.content.Context;

import org.galvalor.sdk.batterylocker.config.LockerConfig;

public final class EventReporter {

    public static void report(Context context , int eventID) {
        if (LockerConfig.instance != null) {
            ReportCallback reportCallback = LockerConfig.instance.reportCallback;
            if (reportCallback != null) {
                // event ids are passed on with a 61000 offset
                reportCallback.report(context , 61000 + eventID);
            }
        }
    }
}
