/*
 * Condition that installs the APK for a NoxInfo or, when the file is not ready, starts its
 * download and retries after the download finishes. install branches on the INSTALL_PACKAGES
 * check. In both branches a ready APK goes to InstallHelper.installIfPresent and a missing one
 * goes to registerDownloadReporter. That method posts a download toast, starts the download if
 * needed, records the referrer and registers a Downloader reporter. The reporter calls install
 * again when the matching download id completes.
 */
package app.install;

import android.content.Context;

import app.update.image.InstallHelper;
import app.update.image.PackageUtils;
import app.update.toast.DownloadToastTask;
import app.update.toast.SilentToastTask;
import app.update.ActivityTracker;
import app.update.UpdateManager;
import app.util2.MainThreadRunner;

import com.miralor.Condition;
import com.miralor.NoxConfig;
import com.miralor.data.NoxInfo;


import org.homeplanet.prefs.PrefStore;
import org.interlaken.common.utils.PermissionUtils;
import org.neptune.download.DownloadReporter;
import org.neptune.download.Downloader;
import org.neptune.extention.PlanetNeptune;
import org.neptune.record.DownloadRecords;
import org.neptune.record.RecordKeys;

public class InstallTask implements Condition {
    private final NoxInfo info;
    private final boolean silent;
    private String referrer;

    public InstallTask(NoxInfo info, boolean silent, String fromType) {
        this.info = info;
        this.silent = silent;
        this.referrer = fromType;
    }

    @Override
    public final boolean test(Object o) {
        return install((Context) o);
    }

    public final boolean install(Context context) {
        boolean canInstall = true;
        NoxConfig config = UpdateManager.getInstance().config;
        NoxInfo noxInfo = this.info;
        NoxConfig currentConfig = UpdateManager.getInstance().config;
        // This branch is taken when the permission check returns 0. With it, a ready APK also gets
        // a silent-install toast when an activity is in the foreground.
        if (PermissionUtils.checkPermission(context, "android.permission.INSTALL_PACKAGES") == 0) {
            // In this branch a missing APK leaves canInstall true, while the other branch returns
            // false for the same case. For example, with a 0 result and no file, install returns
            // true.
            if (!PackageUtils.isApkReady(context, noxInfo)) {
                registerDownloadReporter(context, noxInfo);
            } else {
                // The toast depends on ActivityTracker reporting a foreground activity;
                // installation goes ahead either way.
                if (ActivityTracker.isForeground()) {
                    Context applicationContext = context.getApplicationContext();
                    MainThreadRunner.runOnMainThread(new SilentToastTask(applicationContext, noxInfo));
                }
                canInstall = InstallHelper.installIfPresent(context, noxInfo, true);
            }
        } else if (PackageUtils.isApkReady(context, noxInfo)) {
            canInstall = InstallHelper.installIfPresent(context, noxInfo, true);
        } else {
            registerDownloadReporter(context, noxInfo);
            // Returns false because installation is only retried after the download reports
            // completion.
            canInstall = false;
        }
        return canInstall;
    }

    /**
     * Starts or continues the download for info and, when a download id is stored, arranges for
     * install to run again once that download completes.
     */
    private void registerDownloadReporter(final Context context, NoxInfo info) {
        Context applicationContext = context.getApplicationContext();
        MainThreadRunner.runOnMainThread(new DownloadToastTask(applicationContext, info));
        PackageUtils.startDownloadIfNeeded(context, info);
        DownloadRecords records = DownloadRecords.get(context);
        // The referrer is written only when the records already mark this package and version as
        // downloaded.
        boolean isDownloaded = records.isDownloaded(info.packageName, info.versionCode);
        if (isDownloaded) {
            records.setReferrer(info.packageName, this.referrer);
        }
        // Read from the package's record preferences. -1 means no id is stored, and then no
        // reporter is registered, so install is not retried.
        final long downloadId = PrefStore.getLong(context, RecordKeys.prefsName(info.packageName), "id", -1L);
        final Downloader downloader = PlanetNeptune.getInstance().core.getDownloader();
        // A null downloader also skips registration.
        if (downloader != null && downloadId > -1L) {
            // Retry the install once this package's download has finished
            downloader.addReporter(new DownloadReporter.Adapter() {
                @Override
                public final void onComplete(long j) {
                    super.onComplete(j);
                    // The reporter sees events for every download, so ids are compared. For
                    // example, with a stored id of 42, the completion of download 41 is ignored.
                    if (j == downloadId) {
                        // The reporter removes itself before calling install, so a retry that
                        // registers a new reporter does not leave this one attached.
                        downloader.removeReporter(this);
                        InstallTask.this.install(context);
                    }
                }

                @Override
                public final void onFailed(long j, String str) {
                    super.onFailed(j, str);
                    // A failed matching download only unregisters the reporter; nothing is retried
                    // or reported.
                    if (j == downloadId) {
                        downloader.removeReporter(this);
                    }
                }
            });
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
