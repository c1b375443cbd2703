// Stands in for the Neptune activation/update SDK's APK downloader, on the system DownloadManager.
package org.neptune.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Downloader {
    private final Context context;
    private final List<DownloadReporter> reporters = new CopyOnWriteArrayList<>();
    private final DownloadExport export = new DownloadExport();
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            int status = export.queryDownloadStatus(context, id);
            for (DownloadReporter reporter : reporters) {
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    reporter.onComplete(id);
                } else {
                    reporter.onFailed(id, "status " + status);
                }
            }
        }
    };

    public Downloader(Context context) {
        this.context = context.getApplicationContext();
    }

    private synchronized void register() {
        if (!registered) {
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            registered = true;
        }
    }

    public void addReporter(DownloadReporter reporter) {
        register();
        reporters.add(reporter);
    }

    public void removeReporter(DownloadReporter reporter) {
        reporters.remove(reporter);
    }

    /**
     * Starts downloading the URL into the file and returns the download id.
     */
    public long enqueue(String url, File file) {
        register();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(new DownloadManager.Request(Uri.parse(url)).setDestinationUri(Uri.fromFile(file)));
    }
}
