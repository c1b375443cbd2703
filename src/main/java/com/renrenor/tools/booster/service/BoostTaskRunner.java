package com.renrenor.tools.booster.service;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvabex.accessibility.monitor.AccessibilityIpc;
import com.obvabex.accessibility.monitor.AccessibilityServiceLocator;
import com.obvabex.accessibility.monitor.AccessibilityUtils;
import com.obvabex.accessibility.monitor.MonitorUris;
import com.obvabex.taskmanager.processclear.ProcessRunningInfo;
import com.renrenor.tools.booster.ui.BoostFloatWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Stops the processes of a boost one by one on a worker thread: through the accessibility
 * endpoint (force stop) when its service is on, else with killBackgroundProcesses. The job's
 * listener hears of each step on the main thread.
 */
public final class BoostTaskRunner {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The processes of one boost; finish() ends it early. */
    public static final class Task {
        public final List<ProcessRunningInfo> processes;
        volatile boolean finished;

        Task(List<ProcessRunningInfo> processes) {
            this.processes = processes;
        }

        public void finish() {
            finished = true;
        }
    }

    BoostTaskRunner(Context context) {
        this.context = context;
    }

    /**
     * force asks for the accessibility force stop even when a light kill would do.
     */
    public void clean(List<ProcessRunningInfo> infos, final BoostJobManager.Job job, final boolean force) {
        final Task task = new Task(new ArrayList<ProcessRunningInfo>(infos));
        final List<String> packages = new ArrayList<String>();
        for (ProcessRunningInfo info : task.processes) {
            packages.add(info.packageName);
        }
        final BoostJobManager.Listener listener = job.listener;
        // Force stops through the accessibility service run under the full-screen boost overlay.
        final BoostJobManager.Listener window = AccessibilityUtils.isAccessibilityServiceEnabled(context)
                ? BoostFloatWindow.getInstance(context) : null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onReady();
                listener.onDataLoaded(task, packages);
                if (window != null) {
                    window.onDataLoaded(task, packages);
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int max = packages.size();
                for (int i = 0; i < max; i++) {
                    final String pkg = packages.get(i);
                    final int progress = i + 1;
                    if (task.finished) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCancelled(pkg, progress - 1, max, packages, false);
                                if (window != null) {
                                    window.onCancelled(pkg, progress - 1, max, packages, false);
                                }
                            }
                        });
                        return;
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(pkg, progress, max, packages);
                            if (window != null) {
                                window.onProgress(pkg, progress, max, packages);
                            }
                        }
                    });
                    stop(pkg, force);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onScanningItem(pkg);
                            if (window != null) {
                                window.onScanningItem(pkg);
                            }
                        }
                    });
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanFinished();
                        if (window != null) {
                            window.onScanFinished();
                        }
                    }
                });
            }
        }, "boost-task").start();
    }

    private void stop(String packageName, boolean force) {
        AccessibilityIpc service = AccessibilityServiceLocator.getBinderService(context);
        if (service != null) {
            ContentValues values = new ContentValues();
            values.put("key_package", packageName);
            values.put("key_uselight", !force && !isAccessibilityOn(service));
            values.put("key_goback", true);
            try {
                service.update(MonitorUris.stopUri, values, null, null);
                return;
            } catch (Exception ignored) {
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            am.killBackgroundProcesses(packageName);
        } catch (Exception ignored) {
        }
    }

    private static boolean isAccessibilityOn(AccessibilityIpc service) {
        try {
            return service.update(MonitorUris.isEnableUri, null, null, null) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
