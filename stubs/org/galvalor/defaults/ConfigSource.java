// Stands in for the maker's bundled ad-strategy defaults (ad SDK): values from the asset ad_defaults.prop, "" when absent.
package org.galvalor.defaults;

import android.content.Context;

import org.interlaken.common.config.PropertyConfig;

public final class ConfigSource extends PropertyConfig {
    private static ConfigSource instance;

    private ConfigSource(Context context) {
        super(context, "ad_defaults.prop");
    }

    public static ConfigSource getInstance(Context context) {
        synchronized (ConfigSource.class) {
            if (instance == null) {
                instance = new ConfigSource(context.getApplicationContext());
            }
        }
        return instance;
    }

    @Override
    public String getString(String key) {
        return getString(key, "");
    }
}
