package com.obvabex.taskmanager.processclear;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans the running apps that are not whitelisted on a worker thread and reports them to its
 * listener on the main thread.
 */
public class ProcessClearer {

    public interface ScanListener {
        void onScanStarted();

        void onProcessFound(List<ProcessRunningInfo> list);

        void onProcessCleared(List<ProcessRunningInfo> list);

        /**
         * mem is the memory of the listed apps in KB, count the number of apps.
         */
        void onScanFinished(long mem, int count, List<ProcessRunningInfo> list);
    }

    private final Context context;
    private final ScanListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ProcessClearer(Context context, ScanListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void start() {
        listener.onScanStarted();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ProcessRunningInfo> list = RunningProcessFetcher.fetch(context);
                long memory = 0L;
                for (ProcessRunningInfo info : new ArrayList<ProcessRunningInfo>(list)) {
                    if (info.isWhiteApp()) {
                        // Whitelisted apps are left running.
                        list.remove(info);
                        continue;
                    }
                    memory += info.memory;
                }
                final long totalMemory = memory;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProcessFound(list);
                        listener.onScanFinished(totalMemory, list.size(), list);
                    }
                });
            }
        }, "process-scan").start();
    }
}
