// Stands in for the guru upgrade SDK's runtime: the controller holding upgrade listeners and the upgrade manager.
package org.guru;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.guru.a.b.a.b_2;
import org.guru.a.b.a.c_2;
import org.guru.core.UpgradeManager;
import org.guru.core.d_2;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class GuruSdk {
    private static GuruSdk instance;

    public final Controller controller = new Controller();

    public static synchronized GuruSdk getInstance() {
        if (instance == null) {
            instance = new GuruSdk();
        }
        return instance;
    }

    public static class Controller {
        public final UpgradeManager upgradeManager = new UpgradeManager();
        final List<d_2> listeners = new ArrayList<d_2>();

        public void addListener(d_2 listener) {
            synchronized (listeners) {
                if (listener != null && !listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }

        /**
         * Posts the app's package and version to the upgrade URL on a worker thread. An answer
         * {"version_code":..,"download_url":..,"title":..,"description":..} offering a newer version
         * becomes the upgrade info, and each listener is told of it on the main thread.
         */
        public void check(final Context context, final String url, final b_2 res) {
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection connection = null;
                    try {
                        int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                        connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setDoOutput(true);
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(("pkg=" + context.getPackageName() + "&vc=" + installed).getBytes("UTF-8"));
                        }
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        try (InputStream in = connection.getInputStream()) {
                            byte[] buffer = new byte[4096];
                            int n;
                            while ((n = in.read(buffer)) > 0) {
                                body.write(buffer, 0, n);
                            }
                        }
                        JSONObject json = new JSONObject(body.toString("UTF-8"));
                        if (json.optInt("version_code") <= installed) {
                            return;
                        }
                        final c_2 info = new c_2();
                        info.versionCode = json.optInt("version_code");
                        info.downloadUrl = json.optString("download_url", null);
                        info.u = json.optString("title", null);
                        info.t = json.optString("description", null);
                        info.downloadingTip = res.startDownloadTip;
                        upgradeManager.upgradeInfo = info;
                        final List<d_2> copy;
                        synchronized (listeners) {
                            copy = new ArrayList<d_2>(listeners);
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                for (d_2 listener : copy) {
                                    listener.b(info);
                                }
                            }
                        });
                    } catch (Exception e) {
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            });
        }

        public void removeListener(d_2 listener) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }
}
