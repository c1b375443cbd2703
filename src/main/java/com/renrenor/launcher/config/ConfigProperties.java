/*
 * Holds config.prop in one PropertiesConfig built lazily under a class lock; later getInstance
 * calls ignore their Context and return the first-built instance.
 */
package com.renrenor.launcher.config;

import android.content.Context;

public class ConfigProperties extends PropertiesConfig {
    private static ConfigProperties instance = null;

    private ConfigProperties(Context context) {
        super(context, "config.prop");
    }

    public static ConfigProperties getInstance(Context context) {
        synchronized (ConfigProperties.class) {
            if (instance == null) {
                instance = new ConfigProperties(context);
            }
        }
        return instance;
    }
}
