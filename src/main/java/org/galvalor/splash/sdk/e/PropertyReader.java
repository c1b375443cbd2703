/*
 * Loads a properties file once, at construction, then answers lookups from it as strings, longs or
 * ints. A failed load is swallowed, so the getters return null or their defaults for the keys that
 * were not loaded.
 */
package org.galvalor.splash.sdk.e;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.interlaken.common.utils.ResourceUtils;
import org.interlaken.common.utils.IoUtil;

public class PropertyReader {
    /**
     * Filled only by the constructor; subclasses can read it directly.
     */
    protected final Properties properties = new Properties();

    /**
     * Any exception while opening or parsing leaves properties empty or only partly filled. The
     * stream is closed in finally on every path.
     */
    public PropertyReader(Context context, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = ResourceUtils.openStream(context, fileName);
            if (TextUtils.isEmpty(null)) {
                this.properties.load(inputStream);
            } else {
                this.properties.load(new InputStreamReader(inputStream, (String) null));
            }
        } catch (Exception e) {
        } finally {
            IoUtil.closeQuietly(inputStream);
        }
    }

    public final String getString(String key) {
        return this.properties.getProperty(key);
    }

    /**
     * The default is passed as a string fallback, so a missing key parses back to defaultValue. A
     * present but non-numeric value such as "12s" throws NumberFormatException and also yields
     * defaultValue.
     */
    public final long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(this.properties.getProperty(key, String.valueOf(defaultValue)));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Same scheme as getLong. An out-of-range value such as "3000000000" fails to parse and
     * returns defaultValue.
     */
    public final int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(this.properties.getProperty(key, String.valueOf(defaultValue)));
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
