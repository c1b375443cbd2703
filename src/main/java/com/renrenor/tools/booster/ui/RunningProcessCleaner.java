/*
 * Sends a list of running processes to the cleaner of the shared BoostJobManager and relays every
 * job callback to an optional NoopBoostListener. It also reports whether the accessibility service
 * is both enabled and supported. The constructor keeps the application context and builds a
 * ProcessKiller. With a null context neither is set, so later calls pass a null context to
 * BoostJobManager and AccessibilityUtils.
 */
package com.renrenor.tools.booster.ui;

import android.content.Context;

import com.filesystem.permissions.PermissionService;
import com.renrenor.tools.booster.service.BoostJobManager;
import com.renrenor.tools.booster.service.BoostTaskRunner;
import com.obvabex.accessibility.monitor.AccessibilityUtils;
import com.obvabex.accessibility.monitor.ProcessKiller;
import com.obvabex.taskmanager.processclear.ProcessRunningInfo;

import java.util.List;

public final class RunningProcessCleaner {
    Context context;
    PermissionService permissionService = null;
    Callback callback;
    ProcessKiller accessibilityMonitor = null;
    String name = null;

    /**
     * The application context is stored rather than the given one; only name is set when the
     * context is null.
     */
    public RunningProcessCleaner(Context context, String name) {
        if (null != context) {
            this.context = context.getApplicationContext();
            this.permissionService = null;
            this.accessibilityMonitor = new ProcessKiller(this.context);
        }
        this.name = name;
    }

    public final void cleanProcesses(List<ProcessRunningInfo> infos,
                                     final NoopBoostListener listener) {
        // A null or empty list returns before any job is created, so the listener gets no
        // callbacks.
        if (infos == null || infos.isEmpty()) {
            return;
        }
        BoostJobManager jobManager = BoostJobManager.getInstance(context);
        // Forwards each of the nine callbacks unchanged. A null listener is allowed; every
        // callback checks it first.
        BoostJobManager.Listener jobListener = new BoostJobManager.Listener() {
            @Override
            public void onScanFinished() {
                if (listener != null) {
                    listener.onScanFinished();
                }
            }

            @Override
            public void onCancelled(String file, int progress, int max, List<String> packages,
                                    boolean isUserClick) {
                if (listener != null) {
                    listener.onCancelled(file, progress, max, packages, isUserClick);
                }
            }

            @Override
            public void onStop() {
                if (listener != null) {
                    listener.onStop();
                }
            }

            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }

            @Override
            public void onDataLoaded(BoostTaskRunner.Task task, List<String> packages) {
                if (listener != null) {
                    listener.onDataLoaded(task, packages);
                }
            }

            @Override
            public void onAbort() {
                if (listener != null) {
                    listener.onAbort();
                }
            }

            @Override
            public void onProgress(String file, int progress, int max, List<String> packages) {
                if (listener != null) {
                    listener.onProgress(file, progress, max, packages);
                }
            }

            @Override
            public void onReady() {
                if (listener != null) {
                    listener.onReady();
                }
            }

            @Override
            public void onScanningItem(String item) {
                if (listener != null) {
                    listener.onScanningItem(item);
                }
            }
        };
        // The job uses the manager's own tag and this relaying listener; the list is handed to the
        // manager's cleaner.
        BoostJobManager.Job config = new BoostJobManager.Job(jobManager.tag, jobListener);
        jobManager.cleaner.clean(infos, config, false);
    }

    public final boolean isAccessibilityEnabled() {
        boolean enabled = AccessibilityUtils.isAccessibilityServiceEnabled(context);
        // Both conditions must hold; the enabled check runs first and its result is combined with
        // whether the platform supports the service.
        return AccessibilityUtils.isAccessibilitySupported() && enabled;
    }

    public static interface Callback {

        void onStart();

        void onEnd();
    }

}
