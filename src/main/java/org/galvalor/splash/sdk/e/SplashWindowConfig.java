/*
 * A process-wide singleton over splash_window.prop that also holds a DefaultConfigProvider.
 * getInstance creates it lazily, and reset replaces it with a freshly read copy.
 */
package org.galvalor.splash.sdk.e;

import android.content.Context;

import org.galvalor.config.DefaultConfigProvider;

public class SplashWindowConfig extends PropertyReader {
    private static SplashWindowConfig instance;
    public Context context;
    public DefaultConfigProvider cloudConfig;

    private SplashWindowConfig(Context context) {
        super(context, "splash_window.prop");
        this.context = context;
        this.cloudConfig = new DefaultConfigProvider();
    }

    /**
     * The instance is built once, under the class lock, from the application context. The context
     * argument matters only on that first call.
     */
    public static SplashWindowConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (SplashWindowConfig.class) {
                if (instance == null) {
                    instance = new SplashWindowConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Always rebuilds and re-reads the file. Callers that already hold the old instance keep using
     * it.
     */
    public static void reset(Context context) {
        synchronized (SplashWindowConfig.class) {
            instance = new SplashWindowConfig(context.getApplicationContext());
        }
    }
}
