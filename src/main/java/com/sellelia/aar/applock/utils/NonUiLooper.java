/*
 * Lazily starts one shared background HandlerThread named nonUi and returns its Looper;
 * HandlerThread.getLooper waits until that loop is ready.
 */
package com.sellelia.aar.applock.utils;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * Looper for nonUi thread
 */
public final class NonUiLooper {
    static HandlerThread sThread = null;

    public synchronized static Looper getLooper() {
        if (sThread == null) {
            sThread = new HandlerThread("nonUi");
            sThread.start();
        }

        return sThread.getLooper();
    }
}
