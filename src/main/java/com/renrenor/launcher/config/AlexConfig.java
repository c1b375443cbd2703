/*
 * Reads the alex.prop resource once through a lazily built singleton guarded by a class lock and
 * reports whether alex.enable is nonzero; an absent or non-numeric value counts as enabled through
 * getInt's default of 1.
 */
package com.renrenor.launcher.config;

import android.content.Context;

public class AlexConfig extends PropertiesConfig {
    private static AlexConfig instance = null;

    private AlexConfig(Context context) {
        super(context, "alex.prop");
    }

    private static AlexConfig getInstance(Context context) {
        synchronized (AlexConfig.class) {
            if (instance == null) {
                instance = new AlexConfig(context);
            }
        }
        return instance;
    }

    public static boolean isAlexEnabled(Context context) {
        return getInstance(context).getInt("alex.enable", 1) != 0;
    }
}
