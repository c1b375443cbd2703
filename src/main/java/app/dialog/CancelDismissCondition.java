/*
 * Runs the wrapped Condition on a Context, then logs a "cancel" dialog click report with the same
 * fields as CancelClickCondition and returns the action's result. The object passed to test must
 * be a Context, because it is cast directly.
 */
package app.dialog;

import android.content.Context;

import app.update.image.ReportBundles;

import com.miralor.Condition;
import com.miralor.data.NoxInfo;

import org.neptune.stats.EventLogger;

public final class CancelDismissCondition implements Condition {
    final String referrer;
    final long startTime;
    final Condition action;
    final String position;
    final String source;
    final NoxInfo info;

    public CancelDismissCondition(Condition action, long startTime, String position, String source,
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
        // For example, an action returning false makes the report carry 0 and test return false.
        boolean successed = this.action.test(context);
        EventLogger.log(67305333, "neptune", ReportBundles.buildClickReport(this.startTime,
                this.position, this.source, "dialog", "cancel", successed ? 1 : 0,
                this.referrer, this.info.versionCode,
                this.info.packageName, NoxInfo.getReportExtra(context)));
        return successed;

    }
}
