package org.lormetor.notify;

import android.content.Context;

import org.interlaken.common.config.PropertyConfig;

/**
 * Reads the notification-ad settings from notify_ads.prop.
 */
public class NotifyAdManager extends PropertyConfig {
    private static volatile NotifyAdManager instance;

    private NotifyAdManager(Context context) {
        super(context, "notify_ads.prop");
    }

    public static NotifyAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyAdManager.class) {
                if (instance == null) {
                    instance = new NotifyAdManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Builds a fresh instance so later getInstance calls reread the property file.
     */
    public static void resetInstance(Context context) {
        synchronized (NotifyAdManager.class) {
            instance = new NotifyAdManager(context.getApplicationContext());
        }
    }

    /**
     * On when the "enable" entry, default 1, is 1.
     */
    public final boolean isEnabled() {
        return getInt("enable", 1) == 1;
    }
}
