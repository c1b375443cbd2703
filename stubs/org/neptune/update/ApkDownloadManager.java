// Stands in for the Neptune activation/update SDK's APK download of an offered version.
package org.neptune.update;

import android.content.Context;
import android.text.TextUtils;

import org.neptune.bean.UpdateInfoBean;
import org.neptune.download.DownloadReporter;
import org.neptune.download.Downloader;
import org.neptune.extention.PlanetNeptune;
import org.neptune.record.DownloadRecords;
import org.neptune.record.RecordKeys;

import java.io.File;

public final class ApkDownloadManager {
    private static ApkDownloadManager instance;
    private final Context context;

    private ApkDownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ApkDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApkDownloadManager(context);
        }
        return instance;
    }

    /**
     * Downloads the stored offer of the package into the file; false when no download URL is known.
     * The id is kept under "id" in the package's record, and a finished download is recorded.
     */
    public boolean download(String packageName, File file) {
        final UpdateInfoBean.Version version = VersionStore.get(context, packageName);
        final Downloader downloader = PlanetNeptune.getInstance().core.getDownloader();
        if (TextUtils.isEmpty(version.downloadUrl) || downloader == null || file == null) {
            return false;
        }
        final long id = downloader.enqueue(version.downloadUrl, file);
        context.getSharedPreferences(RecordKeys.prefsName(packageName), Context.MODE_PRIVATE).edit().putLong("id", id).apply();
        downloader.addReporter(new DownloadReporter.Adapter() {
            @Override
            public void onComplete(long downloadId) {
                if (downloadId == id) {
                    downloader.removeReporter(this);
                    DownloadRecords.get(context).setDownloaded(version.packageName, version.versionCode);
                }
            }

            @Override
            public void onFailed(long downloadId, String reason) {
                if (downloadId == id) {
                    downloader.removeReporter(this);
                }
            }
        });
        return true;
    }
}
