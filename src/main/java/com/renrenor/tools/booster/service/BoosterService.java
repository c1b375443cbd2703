package com.renrenor.tools.booster.service;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvabex.accessibility.monitor.AccessibilityIpc;
import com.obvabex.accessibility.monitor.AccessibilityServiceLocator;
import com.obvabex.accessibility.monitor.MonitorUris;

/**
 * Cleans the system cache through the accessibility endpoint and reports the outcome on the main
 * thread.
 */
public final class BoosterService {
    private static BoosterService instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ResultCallback {
        void onResult(boolean success);
    }

    private BoosterService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BoosterService getService(Context context) {
        if (instance == null) {
            instance = new BoosterService(context);
        }
        return instance;
    }

    /**
     * Cleans a system cache of the given size; a test run only checks that cleaning can start.
     */
    public void startClean(final long cacheSize, final ResultCallback callback, final boolean test) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                AccessibilityIpc service = AccessibilityServiceLocator.getBinderService(context);
                if (service != null) {
                    ContentValues values = new ContentValues();
                    values.put("key_test", test);
                    try {
                        success = service.update(MonitorUris.clearSysCacheUri, values, null, null) == 1;
                    } catch (Exception ignored) {
                    }
                }
                final boolean result = success;
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                }
            }
        }, "sys-cache-clean").start();
    }
}
