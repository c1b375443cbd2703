/*
 * Condition run on the install click. It stores the current time under key "it" in the package's
 * record preferences and runs the installer Condition. It then logs an "install" dialog click
 * report carrying 1 or 0 for the installer's outcome, and returns that outcome.
 */
package app.dialog;

import android.content.Context;

import app.update.image.ReportBundles;

import com.miralor.Condition;
import com.miralor.data.NoxInfo;

import org.homeplanet.prefs.PrefStore;
import org.neptune.record.RecordKeys;
import org.neptune.stats.EventLogger;

public final class InstallClickCondition implements Condition {
    final String referrer;
    final long startTime;
    final String position;
    final String source;
    final Condition installer;
    final NoxInfo info;

    public InstallClickCondition(NoxInfo info, Condition installer, long startTime, String position,
                                 String source, String referrer) {
        this.info = info;
        this.installer = installer;
        this.startTime = startTime;
        this.position = position;
        this.source = source;
        this.referrer = referrer;
    }

    @Override
    public final boolean test(Object o) {
        Context context = (Context) o;
        // The timestamp is written before the installer runs, so it is stored even when
        // installation fails or throws.
        PrefStore.setLong(context, RecordKeys.prefsName(this.info.packageName), "it",
                System.currentTimeMillis());
        boolean successed = this.installer.test(context);
        EventLogger.log(67305333, "neptune", ReportBundles.buildClickReport(this.startTime,
                this.position, this.source, "dialog", "install", successed ? 1 : 0,
                this.referrer, this.info.versionCode, this.info.packageName,
                NoxInfo.getReportExtra(context)));
        return successed;

    }
}
