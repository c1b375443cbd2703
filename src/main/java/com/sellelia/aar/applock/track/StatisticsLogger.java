/*
 * Implemented by concrete loggers. StatisticEventLogger builds the Bundles for the first three
 * methods, and LoggerHolder forwards logEvent.
 */
package com.sellelia.aar.applock.track;

import android.os.Bundle;

public interface StatisticsLogger {
    public abstract void logClick(Bundle bundle);
    public abstract void logShow(Bundle bundle);
    public abstract void logListEdit(Bundle bundle);
    public abstract void logEvent(String eventName, boolean isRealTime, boolean isGeneric);
}
