/*
 * Loads one named resource as Java properties in the constructor and answers typed lookups from
 * that table. Any exception while opening or loading is swallowed, so lookups then fall back to
 * their defaults or null; the stream is closed in every case.
 */
package com.renrenor.launcher.config;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

import org.interlaken.common.utils.IoUtil;
import org.interlaken.common.utils.ResourceUtils;

public class PropertiesConfig {
    protected Context context = null;

    private final Properties properties = new Properties();

    public PropertiesConfig(Context ctx, String fileName) {
        InputStream is = null;
        context = ctx;
        try {
            is = ResourceUtils.openStream(ctx, fileName);
            properties.load(is);
        } catch (Exception e) {
        } finally {
            IoUtil.closeQuietly(is);
        }
    }

    /**
     * Gives null for an absent key.
     */
    public final String getString(String name) {
        return this.properties.getProperty(name);
    }

    /**
     * Takes no caller default: an absent or unparsable value gives 21600000.
     */
    public final long getLong(String propertyName) {
        long min = 21600000L;
        try {
            min = Long.parseLong(properties.getProperty(propertyName, "21600000"));
        } catch (Exception e) {
        }
        return min;
    }

    /**
     * defaultValue comes back both for an absent key, through its string form, and for text that
     * is not an int, such as "12a".
     */
    public final int getInt(String propertyName, int defaultValue) {
        try {
            return Integer.parseInt(properties.getProperty(propertyName, String.valueOf(defaultValue)));
        } catch (Exception e) {
        }
        return defaultValue;
    }
}
