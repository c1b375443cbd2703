// Stands in for the maker's property-file config (org.interlaken): one .prop file read through ResourceUtils.openStream.
package org.interlaken.common.config;

import android.content.Context;

import org.interlaken.common.utils.IoUtil;
import org.interlaken.common.utils.ResourceUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class PropertyConfig {
    private final Properties properties = new Properties();

    public PropertyConfig(Context context, String fileName) {
        this(context, fileName, null);
    }

    public PropertyConfig(Context context, String fileName, String charset) {
        InputStream is = null;
        try {
            is = ResourceUtils.openStream(context, fileName);
            if (charset != null) {
                properties.load(new InputStreamReader(is, charset));
            } else {
                properties.load(is);
            }
        } catch (Exception e) {
        } finally {
            IoUtil.closeQuietly(is);
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String getString(String key) {
        return properties.getProperty(key);
    }

    public String getString(String key, String defValue) {
        return properties.getProperty(key, defValue);
    }

    public int getInt(String key, int defValue) {
        try {
            return Integer.parseInt(properties.getProperty(key).trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public long getLong(String key, long defValue) {
        try {
            return Long.parseLong(properties.getProperty(key).trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public float getFloat(String key, float defValue) {
        try {
            return Float.parseFloat(properties.getProperty(key).trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public double getDouble(String key, double defValue) {
        try {
            return Double.parseDouble(properties.getProperty(key).trim());
        } catch (Exception e) {
            return defValue;
        }
    }
}
