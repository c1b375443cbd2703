package org.galvalor.sdk.strategy;

import android.content.Context;

import org.interlaken.common.config.PropertyConfig;
import org.galvalor.config.DefaultConfigProvider;

/**
 * The locker's own settings from "cl__locker_param.prop"; callers let a stored value under a
 * remote key override them through configProvider.
 */
public class RemoteConfig extends PropertyConfig {
    private static volatile RemoteConfig instance;
    public final Context context;
    public final DefaultConfigProvider configProvider;

    private RemoteConfig(Context context) {
        super(context, "cl__locker_param.prop", "utf-8");
        this.context = context;
        this.configProvider = new DefaultConfigProvider();
    }

    public static RemoteConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (RemoteConfig.class) {
                if (instance == null) {
                    instance = new RemoteConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final String getGuideImageUrl() {
        return getString("locker.msg.image.url", "");
    }

    public final String getCameraImageUrl() {
        return getString("locker.camera.image.url", "");
    }
}
