package com.selritec.cache.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * App icons by package name for the junk lists; the screens clear it when they close.
 */
public final class DrawableCache {
    private static DrawableCache instance;
    private final HashMap<String, Drawable> icons = new HashMap<>();

    public static synchronized DrawableCache getInstance() {
        if (instance == null) {
            instance = new DrawableCache();
        }
        return instance;
    }

    /** The package's icon, loaded once; null when the package is not installed. */
    public synchronized Drawable getAppIcon(Context context, String packageName) {
        Drawable icon = icons.get(packageName);
        if (icon == null && packageName != null) {
            try {
                icon = context.getPackageManager().getApplicationIcon(packageName);
                icons.put(packageName, icon);
            } catch (Exception e) {
            }
        }
        return icon;
    }

    public synchronized void clear() {
        icons.clear();
    }
}
