package org.calnelix.zurich.download;

import android.content.Context;
import android.os.RemoteCallbackList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.calnelix.zurich.CacheDirectory;
import org.calnelix.zurich.DownloadCallback;

/**
 * Downloads one resource (resId is its URL) into the cache directory under the variation id,
 * trying up to maxRetry more times. The callbacks hear the progress in percent, 100 when done
 * and -1 when it failed; the task leaves the pending map when it ends.
 */
public final class DownloadTask implements Runnable {

    public final RemoteCallbackList<DownloadCallback> callbacks = new RemoteCallbackList<>();
    private final Context context;
    private final DefaultHttpClient httpClient;
    private final String variationId;
    private final String resId;
    private final int maxRetry;
    private final ConcurrentHashMap<String, DownloadTask> pendingTasks;

    public DownloadTask(Context context, DefaultHttpClient httpClient, String variationId, String resId,
                        int maxRetry, ConcurrentHashMap<String, DownloadTask> pendingTasks, DownloadCallback callback) {
        this.context = context;
        this.httpClient = httpClient;
        this.variationId = variationId;
        this.resId = resId;
        this.maxRetry = maxRetry;
        this.pendingTasks = pendingTasks;
        if (callback != null) {
            callbacks.register(callback);
        }
    }

    @Override
    public void run() {
        boolean done = false;
        for (int attempt = 0; attempt <= maxRetry && !done; attempt++) {
            done = download();
        }
        if (!done) {
            notifyProgress(-1);
        }
        pendingTasks.remove(variationId);
        callbacks.kill();
    }

    private boolean download() {
        File target = new File(CacheDirectory.getCacheDir(context), variationId);
        try {
            HttpResponse response = httpClient.execute(new HttpGet(resId));
            HttpEntity entity = response.getEntity();
            if (response.getStatusLine().getStatusCode() != 200 || entity == null) {
                // The reply's body gives its connection back to the client.
                EntityUtils.consumeQuietly(entity);
                return false;
            }
            long total = entity.getContentLength();
            InputStream in = entity.getContent();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                long read = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    read += count;
                    if (total > 0) {
                        notifyProgress((int) (read * 100 / total));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            notifyProgress(100);
            return true;
        } catch (Exception e) {
            target.delete();
            return false;
        }
    }

    private void notifyProgress(int progress) {
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                callbacks.getBroadcastItem(i).onProgress(variationId, resId, progress);
            } catch (Exception e) {
            }
        }
        callbacks.finishBroadcast();
    }
}
