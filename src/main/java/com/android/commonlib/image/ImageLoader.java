package com.android.commonlib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.commonlib.config.CommonLibConfig;
import com.android.commonlib.icon.IconSource;
import com.android.commonlib.icon.PackageIconSource;
import com.android.commonlib.image.callback.ImageListener;
import com.android.commonlib.image.core.ImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

/**
 * Loads images into ImageViews in the background and keeps them in a memory and a disk cache. A
 * token is a package name read through an IconSource, an http(s) URL, or a file path; a token
 * that is neither a URL nor a file is taken as a package name.
 */
public final class ImageLoader {

    private static ImageLoader instance;

    private final Context context;
    public LruCache<String, Bitmap> memoryCache;
    public DiskCache diskCache;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IconSource packageIconSource = new PackageIconSource();
    // The token each view waits for, so a recycled view ignores older results.
    private final Map<ImageView, String> pending = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private ImageLoader(Context context) {
        this.context = context;
        // An eighth of the heap, counted in bytes.
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        diskCache = new DiskCache(new File(context.getCacheDir(), "image_cache"));
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    public final void loadImage(ImageView view, String token) {
        load(view, token, null, 0, null);
    }

    public final void loadImage(ImageView view, String token, int defaultResId) {
        load(view, token, null, defaultResId, null);
    }

    public final void loadImage(ImageView view, String token, IconSource source) {
        load(view, token, source, 0, null);
    }

    public final void loadImage(ImageView view, String token, ImageListener listener) {
        load(view, token, null, 0, listener);
    }

    /**
     * Drops both caches.
     */
    public final void release() {
        memoryCache.evictAll();
        diskCache.clear();
    }

    private void load(final ImageView view, final String token, final IconSource source, int defaultResId,
                      final ImageListener listener) {
        if (view == null || TextUtils.isEmpty(token)) {
            return;
        }
        pending.put(view, token);
        Bitmap cached = memoryCache.get(token);
        if (cached != null) {
            view.setImageBitmap(cached);
            if (listener != null) {
                listener.onImageLoadedWithOptions(view, cached, new ImageOptions(), true);
            }
            return;
        }
        if (defaultResId != 0) {
            view.setImageResource(defaultResId);
        }
        Executor executor = CommonLibConfig.getInstance(context).executor;
        (executor != null ? executor : AsyncTask.THREAD_POOL_EXECUTOR).execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(token, source);
                if (bitmap != null) {
                    memoryCache.put(token, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!token.equals(pending.get(view))) {
                            return;
                        }
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        }
                        if (listener != null) {
                            listener.onImageLoadedWithOptions(view, bitmap, new ImageOptions(), false);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode(String token, IconSource source) {
        Bitmap bitmap = diskCache.get(token, null);
        if (bitmap != null) {
            return bitmap;
        }
        byte[] data = null;
        try {
            if (source != null) {
                data = source.loadIconBytes(context, token);
            } else if (token.startsWith("http://") || token.startsWith("https://")) {
                data = download(token);
            } else if (new File(token).isFile()) {
                return BitmapFactory.decodeFile(token);
            } else {
                data = packageIconSource.loadIconBytes(context, token);
            }
        } catch (Exception e) {
        }
        if (data == null) {
            return null;
        }
        diskCache.put(token, data);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Releases the caches in the background.
     */
    public class ReleaseTask extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            release();
            return null;
        }
    }

    /**
     * The encoded images, one file per token.
     */
    public static final class DiskCache {
        private final File dir;

        DiskCache(File dir) {
            this.dir = dir;
        }

        private File fileOf(String key) {
            return new File(dir, Integer.toHexString(key.hashCode()));
        }

        public Bitmap get(String key, BitmapFactory.Options options) {
            File file = fileOf(key);
            return file.isFile() ? BitmapFactory.decodeFile(file.getPath(), options) : null;
        }

        synchronized void put(String key, byte[] data) {
            dir.mkdirs();
            try {
                FileOutputStream out = new FileOutputStream(fileOf(key));
                out.write(data);
                out.close();
            } catch (Exception e) {
            }
        }

        synchronized void clear() {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }
}
