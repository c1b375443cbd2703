/*
 * Lazily starts one shared "nonUi" HandlerThread on the first call and returns its looper; being
 * synchronized, concurrent first calls start only one thread.
 */
package com.android.commonlib.util;

import android.os.HandlerThread;
import android.os.Looper;

public final class BackgroundLooper {

    static HandlerThread thread = null;

    public static synchronized Looper getBackgroundLooper() {
        if (null == thread) {
            thread = new HandlerThread("nonUi");
            thread.start();
        }
        return thread.getLooper();
    }
}
