// Stands in for the maker's remote config provider (com.saturn): values a cloud update stored in the prefs file saturn_config, else the default.
package com.saturn.config;

import android.content.Context;

import org.galvalor.config.ConfigProviderHolder;

public final class SaturnConfigProvider implements ConfigProviderHolder.ConfigProvider {

    private static String get(Context context, String key) {
        if (context == null || key == null || key.length() == 0) {
            return null;
        }
        Object value = context.getSharedPreferences("saturn_config", Context.MODE_PRIVATE).getAll().get(key);
        return value != null ? String.valueOf(value) : null;
    }

    @Override
    public String getString(Context context, String key, String def) {
        String value = get(context, key);
        return value != null ? value : def;
    }

    @Override
    public long getLong(Context context, String key, long def) {
        try {
            return Long.parseLong(get(context, key));
        } catch (Exception e) {
            return def;
        }
    }

    @Override
    public int getInt(Context context, String key, int def) {
        try {
            return Integer.parseInt(get(context, key));
        } catch (Exception e) {
            return def;
        }
    }

    @Override
    public double getDouble(Context context, String key, double def) {
        try {
            return Double.parseDouble(get(context, key));
        } catch (Exception e) {
            return def;
        }
    }
}
