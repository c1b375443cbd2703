// Stands in for the maker's keep-alive SDK settings (com.flame): the property file xal.prop.
package com.flame.config;

import android.content.Context;

import org.interlaken.common.config.PropertyConfig;

public final class XalConfig extends PropertyConfig {
    private static XalConfig instance;

    private XalConfig(Context context) {
        super(context, "xal.prop");
    }

    public static XalConfig getInstance(Context context) {
        synchronized (XalConfig.class) {
            if (instance == null) {
                instance = new XalConfig(context.getApplicationContext());
            }
        }
        return instance;
    }
}
