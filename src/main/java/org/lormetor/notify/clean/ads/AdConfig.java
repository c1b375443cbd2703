/*
 * Lazily creates one process-wide holder of the "notify_boost_ads.prop" properties, built from the
 * application context. AdRequestFactory reads defaults from it and passes them as fallbacks to the
 * DefaultConfigProvider in settings. Double-checked locking on a volatile field keeps concurrent
 * first calls to one instance.
 */
package org.lormetor.notify.clean.ads;

import android.content.Context;

import org.interlaken.common.config.PropertyConfig;
import org.galvalor.config.DefaultConfigProvider;

/**
 * @description: 通知栏加速广告的配置项
 */
public class AdConfig extends PropertyConfig {
    private static volatile AdConfig instance;
    public Context context;
    public DefaultConfigProvider settings;

    private AdConfig(Context context) {
        super(context, "notify_boost_ads.prop");
        this.context = context;
        settings = new DefaultConfigProvider();
    }

    public static AdConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AdConfig.class) {
                if (instance == null) {
                    instance = new AdConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
