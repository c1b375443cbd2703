/*
 * A restartable, pausable timeout whose only effect is to set the public timedOut flag, which
 * callers poll. start or startWithDelay increments a sequence number and posts a delayed message
 * carrying it to a handler on the shared background looper. The handler sets timedOut only if that
 * sequence is still the current one and is not paused. pause records how much of the delay is left
 * and withdraws the message; resume reposts the message for that remainder under the same
 * sequence. Every change to this state happens under lock.
 */
package com.selritec.cache.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.android.commonlib.util.BackgroundLooper;

public final class DelayedTimeout {

    public boolean timedOut = false;
    long sequence = 0;
    Object lock = new Object();

    private long timeoutMillis = 3500;//default is 3.5s
    private long startedAt = -1;

    private Handler handler = null;
    private String key = null;

    private DelayedTimeout(final String key) {
        this.key = key;

        handler = new Handler(BackgroundLooper.getBackgroundLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 101: {
                        synchronized (lock) {
                            // Messages left over from an earlier start carry an older sequence and
                            // are ignored. A run whose sequence is stored in doneSequence is
                            // paused and must not time out.
                            if ((Long) msg.obj == sequence && (Long) msg.obj != doneSequence) {
                                timedOut = true;
                            }
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };
    }

    public DelayedTimeout(final String key, final long timeoutMillis) {
        this(key);

        this.timeoutMillis = timeoutMillis;
    }

    public final void start() {
        synchronized (lock) {
            // Drops any message still pending from the previous run before the new run starts.
            handler.removeMessages(101);

            doneSequence = -1;
            remaining = -1;

            startedAt = SystemClock.elapsedRealtime();

            sequence++;
            timedOut = false;
            currentDelay = timeoutMillis;

            Message msg = handler.obtainMessage(101, Long.valueOf(sequence));
            handler.sendMessageDelayed(msg, timeoutMillis);
        }
    }

    public final void startWithDelay(long delayMillis) {
        synchronized (lock) {
            handler.removeMessages(101);

            doneSequence = -1;
            remaining = -1;

            startedAt = SystemClock.elapsedRealtime();

            sequence++;
            timedOut = false;
            currentDelay = delayMillis;

            Message msg = handler.obtainMessage(101, Long.valueOf(sequence));
            handler.sendMessageDelayed(msg, delayMillis);
        }
    }

    private long currentDelay = -1;
    long doneSequence = -1;
    private long remaining = -1;

    public static void pause(DelayedTimeout timeout) {
        if (timeout == null) {
            return;
        }

        synchronized (timeout.lock) {
            // There is nothing to pause if the run has already timed out or no delay was ever set;
            // the -1 values make a later resume return early.
            if (timeout.timedOut || timeout.currentDelay <= 0) {
                timeout.doneSequence = -1;
                timeout.remaining = -1;
            } else {
                // A 3500 ms delay started 1000 ms ago leaves a remaining of 2500. If remaining is
                // 0 or less, the pending message is left in place to fire.
                timeout.remaining = timeout.currentDelay - (SystemClock.elapsedRealtime() - timeout.startedAt);

                if (timeout.remaining <= 0) {
                    timeout.doneSequence = -1;
                } else {
                    timeout.doneSequence = timeout.sequence;
                    timeout.handler.removeMessages(101);
                }
            }
        }
    }

    public static void resume(DelayedTimeout timeout) {
        if (timeout == null) {
            return;
        }

        synchronized (timeout.lock) {
            // Resumes only the run that pause captured; a start between pause and resume changes
            // the sequence and turns this call into a no-op.
            if (timeout.doneSequence < 0 || timeout.remaining < 0 || timeout.sequence != timeout.doneSequence) {
                return;
            }

            timeout.doneSequence = -1;
            timeout.startedAt = SystemClock.elapsedRealtime();
            timeout.currentDelay = timeout.remaining;

            Message msg = timeout.handler.obtainMessage(101, Long.valueOf(timeout.sequence));
            timeout.handler.sendMessageDelayed(msg, timeout.remaining);

            timeout.remaining = -1;
        }
    }
}
