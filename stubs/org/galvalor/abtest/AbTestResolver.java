// Stands in for the maker's A/B test resolver (ad SDK): the value of the key in the module's property file, else the given default.
package org.galvalor.abtest;

import android.text.TextUtils;

import org.interlaken.common.config.PropertyConfig;

public final class AbTestResolver {
    private static volatile boolean enabled = true;

    private AbTestResolver() {
    }

    /** Whether remote keys may override the property files. */
    public static boolean isEnabled() {
        return enabled;
    }

    public static String resolve(PropertyConfig config, String key, String defValue) {
        String value = config != null ? config.getString(key) : null;
        return TextUtils.isEmpty(value) ? defValue : value;
    }
}
