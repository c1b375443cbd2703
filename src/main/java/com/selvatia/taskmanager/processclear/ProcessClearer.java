package com.selvatia.taskmanager.processclear;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvabex.taskmanager.processclear.ProcessRunningInfo;
import com.obvabex.taskmanager.processclear.RunningProcessFetcher;

/**
 * One-tap boost: stops the background processes of the running user apps that are not
 * whitelisted, on a worker thread, and reports the memory they held (bytes) on the main thread.
 * stop() drops a result that has not been reported yet.
 */
public class ProcessClearer {

    public interface ClearListener {
        void onCleared(long freeMemorySize);
    }

    private final Context context;
    private final ClearListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped = false;

    public ProcessClearer(Context context, ClearListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void start() {
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                long freed = 0L;
                for (ProcessRunningInfo info : RunningProcessFetcher.fetch(context)) {
                    if (stopped) {
                        return;
                    }
                    if (info.whiteApp || info.foreground) {
                        continue;
                    }
                    am.killBackgroundProcesses(info.packageName);
                    freed += info.memory * 1024L;
                }
                final long freeMemorySize = freed;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!stopped) {
                            listener.onCleared(freeMemorySize);
                        }
                    }
                });
            }
        }, "process-clear").start();
    }

    public void stop() {
        stopped = true;
    }
}
