package com.sellelia.aar.applock.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sellelia.aar.applock.imageloader.options.DisplayOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows app icons: the "url" is the package name of an installed app.
 */
public final class ImageLoader {

    public interface LoadListener {
        void onLoaded(ImageView imageView, Drawable drawable);
    }

    private static ImageLoader instance;

    private final Context context;
    private final Map<String, Drawable> cache = new HashMap<>();

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    public final void displayImage(ImageView imageView, String url, LoadListener listener, DisplayOptions options) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        Drawable drawable;
        synchronized (cache) {
            drawable = cache.get(url);
        }
        if (drawable == null) {
            try {
                drawable = context.getPackageManager().getApplicationIcon(url);
            } catch (Exception e) {
                return;
            }
            if (options == null || options.cacheInMemory()) {
                synchronized (cache) {
                    cache.put(url, drawable);
                }
            }
        }
        imageView.setImageDrawable(drawable);
        if (listener != null) {
            listener.onLoaded(imageView, drawable);
        }
    }

    /**
     * Drops the cached icons.
     */
    public final void clearHeavyCache() {
        synchronized (cache) {
            cache.clear();
        }
    }
}
