/*
 * Condition that logs a dialog show report with its start time and source and always returns true;
 * the argument passed to test is not used.
 */
package app.dialog;

import app.update.image.ReportBundles;

import com.miralor.Condition;

import org.neptune.stats.EventLogger;

public final class ShowReportCondition implements Condition {
    final long startTime;
    final String source;

    public ShowReportCondition(long startTime, String source) {
        this.startTime = startTime;
        this.source = source;
    }

    @Override
    public final boolean test(Object o) {
        EventLogger.log(67305333, "neptune", ReportBundles.buildShowReport(this.startTime, this.source, "dialog"));
        return true;
    }
}
