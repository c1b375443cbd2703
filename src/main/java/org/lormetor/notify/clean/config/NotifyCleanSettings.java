package org.lormetor.notify.clean.config;

import android.content.Context;
import android.text.TextUtils;

import org.interlaken.common.config.PropertyConfig;
import org.galvalor.config.DefaultConfigProvider;

/**
 * Reads ad settings from notify_clean_ads.prop. Values from the file only serve as defaults for
 * the keyed lookups in configStore.
 */
public class NotifyCleanSettings extends PropertyConfig {
    private static volatile NotifyCleanSettings instance;

    //应用Context，用于配置读取
    public Context appContext;

    public DefaultConfigProvider configStore;

    private NotifyCleanSettings(Context context) {
        super(context, "notify_clean_ads.prop");
        appContext = context.getApplicationContext();
        configStore = new DefaultConfigProvider();
    }

    public static NotifyCleanSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyCleanSettings.class) {
                if (instance == null) {
                    instance = new NotifyCleanSettings(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Builds a fresh instance so later getInstance calls reread the property file. Code still
     * holding the old instance keeps using it.
     */
    public static void resetInstance(Context context) {
        synchronized (NotifyCleanSettings.class) {
            instance = new NotifyCleanSettings(context.getApplicationContext());
        }
    }

    /**
     * An empty or missing property falls back to defaultValue.
     */
    public final String getString(String internalKey, String defaultValue) {
        String value = getProperty(internalKey);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    /**
     * Enabled only when the resolved value is exactly 1. The file's "enable" entry, default 1, is
     * what configStore falls back to.
     */
    public final boolean isEnabled() {
        int value = getInt("enable", 1);
        return configStore.getInt(appContext, "QaNbJn5", value) == 1;
    }

    public final boolean isFlowEnabled() {
        int value = getInt("notify.clean.style.flow.enable", 1);
        return configStore.getInt(appContext, "SYoApW", value) == 1;
    }
}
