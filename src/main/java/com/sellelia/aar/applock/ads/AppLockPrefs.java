/*
 * Singleton over the properties read from app_lock.prop through PropertyConfig. It also holds a
 * DefaultConfigProvider that callers such as NativeAdLoader query directly, passing a remote key
 * and the property value as the fallback.
 */
package com.sellelia.aar.applock.ads;

import android.content.Context;

import com.sellelia.aar.applock.c.AppConfig2;

import org.interlaken.common.config.PropertyConfig;
import org.galvalor.config.DefaultConfigProvider;

public class AppLockPrefs extends PropertyConfig {

    public static final boolean DEBUG = AppConfig2.debug;

    private static AppLockPrefs instance;
    Context context;

    /**
     * Package-private so NativeAdLoader can read overrides through adPrefs together with this
     * instance's context.
     */
    DefaultConfigProvider adPrefs;

    private AppLockPrefs(Context context) {
        super(context, "app_lock.prop");
        this.context = context;
        adPrefs = new DefaultConfigProvider();
    }

    public static AppLockPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (AppLockPrefs.class) {
                if (instance == null) {
                    instance = new AppLockPrefs(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
