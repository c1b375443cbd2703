/*
 * Loads the api_auth.prop resource into one shared PropertiesConfig, built on the first
 * getInstance call under a class lock; the first caller's Context is the one kept.
 */
package com.renrenor.launcher.config;

import android.content.Context;

public class ApiAuthConfig extends PropertiesConfig {
    private static ApiAuthConfig instance = null;

    private ApiAuthConfig(Context context) {
        super(context, "api_auth.prop");
    }

    public static ApiAuthConfig getInstance(Context context) {
        synchronized (ApiAuthConfig.class) {
            if (instance == null) {
                instance = new ApiAuthConfig(context);
            }
        }
        return instance;
    }
}
