// Stands in for the guru upgrade SDK's upgrade manager: the current upgrade info and its APK download.
package org.guru.core;

import android.content.Context;

import org.guru.a.b.a.c_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpgradeManager {
    public Context context;
    public volatile c_2 upgradeInfo;
    public volatile boolean isDownloading;

    /** Downloads the offered APK into the app's cache and records its path in the upgrade info. */
    public static class DownloadTask implements Runnable {
        private final UpgradeManager manager;

        public DownloadTask(UpgradeManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            c_2 info = manager.upgradeInfo;
            try {
                if (info == null || info.downloadUrl == null || manager.context == null) {
                    return;
                }
                File file = new File(manager.context.getCacheDir(), "upgrade_" + info.versionCode + ".apk");
                HttpURLConnection connection = (HttpURLConnection) new URL(info.downloadUrl).openConnection();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                    connection.disconnect();
                }
                info.apkPath = file.getAbsolutePath();
            } catch (Exception e) {
            } finally {
                manager.isDownloading = false;
            }
        }
    }
}
