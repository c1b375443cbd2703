package com.renbezo.router;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.renbezo.AdCallback;
import com.renbezo.config.AdConfigPrefs;
import com.renbezo.model.AdRecord;
import com.renbezo.storage.AdRecordStore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import org.json.JSONObject;

/**
 * Routes an app's ad record: resolve answers from the stored records, request asks the router
 * server (AdConfigPrefs.getConfigUrl) and stores its answer.
 */
public final class AdRouter {

    public static AdRecord resolve(Context context, AdRecord record) {
        AdRecord stored = AdRecordStore.getRecord(context, record.uid);
        return stored != null ? stored : record;
    }

    /**
     * The server answers a JSON object with uid, pid, start_time and end_time; the callback runs
     * on the main thread, with onSkipped when there is no answer.
     */
    public static void request(final Context context, final AdRecord record, final AdCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AdRecord result = fetch(context, record);
                if (result != null) {
                    AdRecordStore.saveRecords(context, Collections.singletonList(result));
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onResult(result);
                        } else {
                            callback.onSkipped();
                        }
                    }
                });
            }
        }).start();
    }

    static AdRecord fetch(Context context, AdRecord record) {
        String url = Uri.parse(AdConfigPrefs.getInstance(context).getConfigUrl()).buildUpon()
                .appendQueryParameter("uid", record.uid)
                .appendQueryParameter("pid", record.pid)
                .build().toString();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            AdRecord result = new AdRecord();
            result.uid = json.optString("uid", record.uid);
            result.pid = json.optString("pid", record.pid);
            result.startTime = json.optString("start_time", null);
            result.endTime = json.optString("end_time", null);
            return result;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
