// Stands in for the Facebook SDK core: the served one fetches its app settings from Facebook's servers at init, which this closed network forbids.
package com.facebook;

import android.content.Context;

import java.util.concurrent.Executor;

public final class FacebookSdk {
    private static Context applicationContext;
    private static Executor executor;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    public static void setExecutor(Executor executor) {
        FacebookSdk.executor = executor;
    }

    public static Executor getExecutor() {
        return executor;
    }
}
