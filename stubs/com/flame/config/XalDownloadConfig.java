// Stands in for the maker's download-dialog settings (com.flame): the property file xal_download.prop.
package com.flame.config;

import android.content.Context;

import org.interlaken.common.config.PropertyConfig;

public final class XalDownloadConfig extends PropertyConfig {
    private static XalDownloadConfig instance;

    private XalDownloadConfig(Context context) {
        super(context, "xal_download.prop");
    }

    public static XalDownloadConfig getInstance(Context context) {
        synchronized (XalDownloadConfig.class) {
            if (instance == null) {
                instance = new XalDownloadConfig(context.getApplicationContext());
            }
        }
        return instance;
    }
}
