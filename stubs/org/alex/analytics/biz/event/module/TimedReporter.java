// Stands in for the Alex analytics SDK's timed reporter: it adds the time since a named timer started.
package org.alex.analytics.biz.event.module;

import android.os.Bundle;

import app.task.EventTimer;

public class TimedReporter {
    private final ModuleReporter reporter;
    private long duration = -1;
    public boolean errorStop;

    TimedReporter(ModuleReporter reporter) {
        this.reporter = reporter;
    }

    /**
     * Takes the elapsed time of the timer started under this id; an unknown id adds no duration.
     */
    public TimedReporter setDuration(String timerId) {
        duration = EventTimer.stop(timerId);
        return this;
    }

    public void report(int eventId, Bundle extras) {
        Bundle b = extras == null ? new Bundle() : new Bundle(extras);
        if (duration >= 0) {
            b.putLong("AA_duration", duration);
        }
        if (errorStop) {
            b.putBoolean("AA_error_stop", true);
        }
        reporter.report(eventId, b);
    }
}
