/*
 * Static queue that cleans batches of JunkItems on a background executor and notifies registered
 * CompletionListeners. Callers add batches and listeners, then call startCleaning. The worker
 * takes batches in order, cleans each item and drops its source reference. When the queue is
 * empty, it calls and then clears every registered listener. cancel makes the remaining items be
 * skipped and notifies and clears the listeners at once. All state is static and shared across the
 * process.
 */
package com.selritec.cache.scanner.base;

import android.content.Context;

import com.renrenor.junk.JunkItem;
import org.interlaken.common.thread.ExecutorHolder;

import java.util.ArrayList;
import java.util.List;

public final class CleanTaskRunner {

    /**
     * Taken first in, first out; every access holds this list's own monitor.
     */
    private static List<List<JunkItem>> pendingBatches = new ArrayList<List<JunkItem>>();
    /**
     * The contains check keeps each listener registered once per run.
     */
    private static List<CompletionListener> finishListeners = new ArrayList<CompletionListener>();
    /**
     * Set before the worker starts and cleared when it exits, so startCleaning returns at once
     * while a worker is running.
     */
    private static boolean running = false;
    /**
     * Reset by each startCleaning call and checked before every item.
     */
    private static boolean cancelled = false;

    public static void addBatch(List<JunkItem> list) {
        synchronized (pendingBatches) {
            pendingBatches.add(list);
        }
    }

    public static void addFinishListener(CompletionListener listener) {
        // A null listener is ignored rather than stored.
        if (listener == null) {
            return;
        }
        synchronized (finishListeners) {
            if (!finishListeners.contains(listener)) {
                finishListeners.add(listener);
            }
        }
    }

    public static void startCleaning(final Context context) {
        if (running) {
            return;
        }

        running = true;
        cancelled = false;

        ExecutorHolder.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                do {
                    List<JunkItem> batchCurrent = null;
                    boolean noMoreBatches;
                    // The emptiness check and removal share one synchronized block, so a batch
                    // added concurrently is either taken now or seen on the next pass.
                    synchronized (pendingBatches) {
                        noMoreBatches = pendingBatches.isEmpty();
                        if (!noMoreBatches) {
                            batchCurrent = pendingBatches.remove(0);
                        }
                    }
                    if (noMoreBatches) {
                        synchronized (finishListeners) {
                            // Listeners are called on the worker thread while the listener lock is
                            // held.
                            for (CompletionListener listener : finishListeners) {
                                boolean wasCancelled = cancelled;
                                listener.onCompleted();
                            }
                            // Clearing means each listener hears about one run only and must be
                            // added again for the next.
                            finishListeners.clear();
                        }
                        break;
                    }
                    if (batchCurrent != null) {
                        for (JunkItem item : batchCurrent) {
                            // After cancel, each batch is still removed from the queue but stops
                            // at its first item, so the loop reaches the empty queue and ends.
                            if (!cancelled) {
                                item.clean(context);
                                if (item.source != null) {
                                    // not to save drawables
                                    item.source.icon = null;
                                }
                                item.source = null;
                            } else {
                                break;
                            }
                        }
                    }
                } while (true);
                running = false;
            }
        });
    }

    public static void cancel() {
        // Notifies on the caller's thread; listeners added after this are notified later by the
        // worker when it drains the queue.
        cancelled = true;
        synchronized (finishListeners) {
            for (CompletionListener listener : finishListeners) {
                listener.onCompleted();
            }
            finishListeners.clear();
        }
    }

    public interface CompletionListener {
        void onCompleted();
    }

}
