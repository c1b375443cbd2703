package com.android.commonlib.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Passes progress on the main thread at most once per interval; when no update has come for an
 * interval, the last value is passed once more and reported done.
 */
public final class ProgressThrottle {

    public long interval;
    public Callback callback;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long latest;
    private long lastUpdateTime;

    private final Runnable doneTask = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onUpdate(latest);
                callback.onDone(latest);
            }
        }
    };

    public final synchronized void update(final long progress) {
        latest = progress;
        handler.removeCallbacks(doneTask);
        long now = SystemClock.elapsedRealtime();
        if (now - lastUpdateTime >= interval) {
            lastUpdateTime = now;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onUpdate(progress);
                    }
                }
            });
        }
        handler.postDelayed(doneTask, interval);
    }

    public interface Callback {
        void onUpdate(long progress);

        void onDone(long progress);
    }
}
