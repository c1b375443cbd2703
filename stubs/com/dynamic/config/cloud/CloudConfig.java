// Stands in for the maker's cloud config reader (com.dynamic): a value from the named property file (the cloud's copy in the files dir, else the asset), else the default.
package com.dynamic.config.cloud;

import android.content.Context;

import org.interlaken.common.config.PropertyConfig;

public final class CloudConfig {

    private CloudConfig() {
    }

    public static int getInt(Context context, String fileName, String key, int defValue) {
        return new PropertyConfig(context, fileName).getInt(key, defValue);
    }
}
