/*
 * Wrapper Condition that runs another Condition with the given Context, then logs a dialog click
 * event of kind "cancel". The event carries 1 or 0 for the outcome, the stored start time,
 * position, source and referrer, and the info's version code and package name. It returns the
 * wrapped result unchanged, so it can stand in for the action it wraps.
 */
package app.dialog;

import android.content.Context;

import app.update.image.ReportBundles;

import com.miralor.Condition;
import com.miralor.data.NoxInfo;

import org.neptune.stats.EventLogger;

public final class CancelClickCondition implements Condition {
    final String referrer;
    final long startTime;
    final Condition action;
    final String position;
    final String source;
    final NoxInfo info;

    public CancelClickCondition(Condition action, long startTime, String position, String source,
                                String referrer, NoxInfo info) {
        this.action = action;
        this.startTime = startTime;
        this.position = position;
        this.source = source;
        this.referrer = referrer;
        this.info = info;
    }

    @Override
    public final boolean test(Object o) {
        Context context = (Context) o;
        // The action runs before logging so the report can carry its outcome.
        boolean successed = this.action.test(context);
        EventLogger.log(67305333, "neptune", ReportBundles.buildClickReport(this.startTime,
                this.position, this.source, "dialog", "cancel", successed ? 1 : 0,
                this.referrer, this.info.versionCode, this.info.packageName,
                NoxInfo.getReportExtra(context)));
        return successed;
    }
}
