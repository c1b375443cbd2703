// Stands in for the Neptune activation/update SDK: it keeps the app's settings and modules, gives the downloader and posts update checks to the configured server.
package org.neptune.extention;

import android.app.Application;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.net.NetResponse;
import org.net.ResponseCallback;
import org.neptune.NeptuneParam;
import org.neptune.bean.NeptuneResult;
import org.neptune.bean.ServerInfo;
import org.neptune.bean.UpdateBean;
import org.neptune.bean.UpdateInfoBean;
import org.neptune.download.DownloadExport;
import org.neptune.download.Downloader;
import org.neptune.request.NetworkConfig;
import org.neptune.request.ReportRequest;
import org.neptune.update.VersionStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PlanetNeptune {
    private static final PlanetNeptune instance = new PlanetNeptune();
    private static Context context;

    public final class Components {
        private final DownloadExport downloadExport = new DownloadExport();

        public DownloadExport getDownloadExport() {
            return downloadExport;
        }
    }

    public final class Core {
        private Downloader downloader;

        /**
         * Null before Neptune was attached to the application.
         */
        public synchronized Downloader getDownloader() {
            if (downloader == null && context != null) {
                downloader = new Downloader(context);
            }
            return downloader;
        }
    }

    public final class Settings {
        /**
         * Enabled once the app has given its settings.
         */
        public boolean isEnabled() {
            return param != null;
        }
    }

    public volatile NeptuneParam param;
    public final List<String> modules = new ArrayList<>();
    public final Components components = new Components();
    public final Core core = new Core();
    public final Settings settings = new Settings();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static PlanetNeptune getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static void attach(Application application) {
        context = application;
    }

    public static void registerModules(List<String> names) {
        synchronized (instance.modules) {
            instance.modules.addAll(names);
        }
    }

    public static void init(Application application, NeptuneParam param) {
        context = application;
        instance.param = param;
    }

    /**
     * The app's host setting "host.<host>" in global.prop takes the place of the configured host.
     */
    static String resolveHost(Context context, String hostUrl) {
        android.net.Uri uri = android.net.Uri.parse(hostUrl);
        String host = new org.interlaken.common.config.PropertyConfig(context, "global.prop").getString("host." + uri.getHost());
        return host == null || host.length() == 0 ? hostUrl : uri.buildUpon().encodedAuthority(host).build().toString();
    }

    /**
     * Where the APK of the package's offered version is downloaded to.
     */
    public static File getDownloadFile(String packageName) {
        if (context == null) {
            return null;
        }
        File dir = context.getExternalFilesDir("neptune");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "neptune");
        }
        dir.mkdirs();
        return new File(dir, packageName + ".apk");
    }

    /**
     * Posts the request's content to the update host's check path on a background thread. An answer
     * {"code":0,"items":[{"packageName":..,"versionCode":..,"versionName":..,"downloadUrl":..,"type":..}]}
     * becomes an UpdateBean whose versions are stored; any other outcome is a failure.
     */
    public void execute(final NetworkConfig config, final ResponseCallback<NeptuneResult> callback,
                        final ReportRequest request, boolean cached) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    ServerInfo server = param.getServerInfo();
                    connection = (HttpURLConnection) new URL(resolveHost(request.context, server.updateHost) + server.checkPath).openConnection();
                    connection.setConnectTimeout(config.connectTimeoutMillis);
                    connection.setReadTimeout(config.readTimeoutMillis);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(request.content.getBytes("UTF-8"));
                    }
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode());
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
                    UpdateBean bean = new UpdateBean();
                    bean.code = json.optInt("code", -1);
                    bean.items = new ArrayList<>();
                    JSONArray items = json.optJSONArray("items");
                    for (int i = 0; items != null && i < items.length(); i++) {
                        UpdateInfoBean item = new UpdateInfoBean();
                        item.json = items.getJSONObject(i);
                        item.version = UpdateInfoBean.Version.fromJson(item.json);
                        VersionStore.put(request.context, item.version);
                        bean.items.add(item);
                    }
                    callback.onResponse(new NetResponse<NeptuneResult>(bean.code, bean));
                } catch (Exception e) {
                    callback.onFailure(e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
