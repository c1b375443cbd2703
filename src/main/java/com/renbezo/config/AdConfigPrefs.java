/*
 * Process-wide property config backed by adsort.prop, created lazily with double-checked locking
 * and tied to the application context.
 */
package com.renbezo.config;

import android.content.Context;
import android.text.TextUtils;

import org.interlaken.common.config.PropertyConfig;

public class AdConfigPrefs extends PropertyConfig {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile AdConfigPrefs instance;
    private Context context;

    private AdConfigPrefs(Context context) {
        super(context, "adsort.prop");
        this.context = context;
    }

    public static AdConfigPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (AdConfigPrefs.class) {
                if (instance == null)
                    instance = new AdConfigPrefs(context.getApplicationContext());
            }
        }
        return instance;
    }


    /**
     * Falls back to a built-in default router URL when no value is stored.
     */
    public final String getConfigUrl() {
        String url = getString("");
        if (TextUtils.isEmpty(url)) {
            url = "http://api.example:9999/router";
        }
        return url;
    }
}
