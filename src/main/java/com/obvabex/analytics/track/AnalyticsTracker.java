package com.obvabex.analytics.track;

import android.os.Bundle;

import org.alex.analytics.biz.event.module.ModuleReporter;

import com.sellelia.aar.applock.track.StatisticsLogger;

/**
 * Forwards the statistics callbacks to one shared reporter; the three click, list-edit and show
 * callbacks differ only by the numeric event id they send.
 */
public class AnalyticsTracker implements StatisticsLogger {


    /**
     * Created once per process when the class loads and shared by every instance.
     */
    private static ModuleReporter analyticsLogger =  ModuleReporter.create("booster", 0, false);

    private static void sendEvent(int eventId, Bundle extras) {
        analyticsLogger.report(eventId, extras);
    }

    @Override
    public final void logClick(Bundle extras) {
        sendEvent(67262581, extras);

    }

    @Override
    public final void logListEdit(Bundle extras) {
        sendEvent(67243381, extras);
    }

    @Override
    public final void logShow(Bundle extras) {
        sendEvent(67240565, extras);
    }


    @Override
    public final void logEvent(String cate, boolean open, boolean alreadySet) {
        analyticsLogger.reportBooleanState(cate, open, alreadySet);
    }

}
