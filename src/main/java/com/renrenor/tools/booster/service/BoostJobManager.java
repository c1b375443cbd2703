package com.renrenor.tools.booster.service;

import android.content.Context;

import java.util.List;

/**
 * Process-wide holder of the boost cleaner; a boost is a Job whose listener follows it from start
 * to end.
 */
public final class BoostJobManager {
    private static BoostJobManager instance;

    public final String tag = "boost";
    public final BoostTaskRunner cleaner;

    /** Callbacks of one boost, all on the main thread. */
    public interface Listener {
        void onReady();

        void onDataLoaded(BoostTaskRunner.Task task, List<String> packages);

        /** progress counts from 1 to max. */
        void onProgress(String file, int progress, int max, List<String> packages);

        void onScanningItem(String item);

        void onScanFinished();

        void onCancelled(String file, int progress, int max, List<String> packages, boolean isUserClick);

        void onStop();

        void onDismiss();

        void onAbort();
    }

    public static final class Job {
        public final String tag;
        public final Listener listener;

        public Job(String tag, Listener listener) {
            this.tag = tag;
            this.listener = listener;
        }
    }

    private BoostJobManager(Context context) {
        cleaner = new BoostTaskRunner(context.getApplicationContext());
    }

    public static synchronized BoostJobManager getInstance(Context context) {
        if (instance == null) {
            instance = new BoostJobManager(context);
        }
        return instance;
    }
}
