/*
 * Base SDK configuration: an eight-hour expiry by default, an overridable init gate that says yes,
 * and a shared image loader created on first use.
 */
package com.miralor;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public abstract class NoxConfig {

    private ImageLoader imageLoader;

    public long getExpireMillis() {
        // 8 hours is 28,800,000 ms; subclasses may override.
        return TimeUnit.HOURS.toMillis(8L);
    }

    public boolean shouldInit(Context context) {
        return true;
    }

    /**
     * The inner check runs under the lock on this config, so createImageLoader runs at most once
     * and later calls return the cached loader.
     */
    public final ImageLoader getImageLoader() {
        if (imageLoader == null) {
            synchronized (this) {
                if (imageLoader == null) {
                    imageLoader = createImageLoader();
                }
            }
        }
        return imageLoader;
    }

    // Prefers the optional Glide-backed loader, falling back to the built-in one
    private ImageLoader createImageLoader() {
        ImageLoader imageLoader;
        // Reflection lets the Glide-backed class be absent. Any failure, such as
        // ClassNotFoundException or an invocation error, selects the built-in loader, but a null
        // from getInstance is returned as is.
        try {
            Class<?> noxGilde = Class.forName("com.miralor.glide.NoxGlide");
            Method method = noxGilde.getDeclaredMethod("getInstance");
            imageLoader = (ImageLoader) method.invoke(null);
        } catch (Exception e) {
            imageLoader = new app.update.image.ImageLoader();
        }
        return imageLoader;
    }
}
