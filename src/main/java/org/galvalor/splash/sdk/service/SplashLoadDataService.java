package org.galvalor.splash.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.galvalor.splash.sdk.c.AdData;
import org.galvalor.splash.sdk.c.ConfigEntry;
import org.galvalor.splash.sdk.c.ConfigRoot;
import org.galvalor.splash.sdk.d.SplashImageTarget;
import org.galvalor.splash.sdk.d.SplashImageReadySaver;
import org.galvalor.splash.sdk.g.SharedPrefs;
import org.galvalor.splash.sdk.request.SplashDataRequest;
import org.galvalor.splash.sdk.request.SplashRequest;

/**
 * Downloads the splash window data into the file sw_flat_data, notes its size and the time in
 * the splash prefs, and fetches each rule's image; a rule's name is marked ready once its image
 * is in the cache, which is when SplashMainActivity may show it.
 */
public class SplashLoadDataService extends Service {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, SplashLoadDataService.class));
        } catch (Exception ignored) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = new SplashDataRequest(context).load(new SplashRequest(context));
                if (data != null && save(context, data)) {
                    final ConfigRoot root = ConfigRoot.fromBuffer(ByteBuffer.wrap(data));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            prefetchImages(context, root);
                        }
                    });
                }
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    static boolean save(Context context, byte[] data) {
        try {
            FileOutputStream out = context.openFileOutput("sw_flat_data", Context.MODE_PRIVATE);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            return false;
        }
        SharedPrefs.putLong("splash_window_file_name", context, "sw.data.size", data.length);
        SharedPrefs.putLong("splash_window_file_name", context, "last.expire.time", System.currentTimeMillis());
        return true;
    }

    static void prefetchImages(Context context, ConfigRoot root) {
        int count = root.getEntryCount();
        for (int i = 0; i < count; i++) {
            ConfigEntry entry = root.getEntry(i);
            AdData rule = entry != null ? entry.getRule() : null;
            if (rule == null || rule.getName() == null || rule.getImageUrl() == null) {
                continue;
            }
            Glide.with(context).load(rule.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SplashImageTarget(new SplashImageReadySaver(context, rule.getName())));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
