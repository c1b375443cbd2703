/*
 * Runs one memory clean-up pass. start checks a cool-down gate, then has a ProcessClearer scan
 * running processes and report through Callback. When forceStop is set and the scan found memory,
 * clearProcesses runs on a shared executor: it records packages with the white-list managers,
 * updates the cool-down and calls finish. finish reports the amount, resets the busy and cancelled
 * flags, logs an event for three scenes and delivers onFinished through a Handler. A failed
 * permission check skips the scan and finishes with 0.
 */
package com.renrenor.tools.booster.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renrenor.global.utils.CoolDownUtils;
import com.renrenor.launcher.stats.event.EventTracker;
import com.renrenor.tools.booster.service.MemoryMonitor;
import com.obvabex.boost.api.WhiteListManager;
import com.obvabex.taskmanager.WhiteAppsManager;
import com.obvabex.taskmanager.processclear.ProcessClearer;
import com.obvabex.taskmanager.processclear.ProcessRunningInfo;

import org.interlaken.common.thread.ExecutorHolder;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class TaskCleaner {
    public Context context;
    private String scene;
    /**
     * True while clearProcesses is running. Both finish and the end of the background task set it
     * false.
     */
    boolean busy;
    /**
     * True from start until the scan finishes or the permission check fails.
     */
    public boolean cleaning;
    /**
     * Copied from start. When false, the scan result is only reported to the callback and nothing
     * is cleared.
     */
    boolean forceStop;
    Callback callback;
    WhiteListManager appWhitelist = null;
    /**
     * Checked after the scan to skip clearing. start and finish both reset it to false.
     */
    boolean cancelled;
    /**
     * Accumulates across every clearProcesses run and is never reset in this class. finish reports
     * the scanned mem, not this total.
     */
    long releasedBytes = 0L;
    /**
     * Time in ms spent in the last clearProcesses body. It is zeroed by start and stays 0 when a
     * pass finishes without clearing.
     */
    long elapsedTime;

    private ProcessClearer processClearer;

    private TaskCleaner(Context context, String scene) {
        this.context = context;
        this.scene = scene;
        this.busy = false;
        this.cancelled = false;
    }

    /**
     * The callback may be null, and every callback use below checks for that.
     */
    public TaskCleaner(Context context, String scene,
                       Callback callback) {
        this(context, scene);

        this.scene = scene;
        this.callback = callback;
    }

    /**
     * Built with the no-argument Handler constructor, so onFinished runs on the Looper of the
     * thread that created this object, even when finish is called from the executor thread.
     */
    private Handler handler = new Handler() {
        public final void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 1:
                    if (TaskCleaner.this.callback != null) {
                        // msg.obj holds the released amount, boxed as a Long by finish.
                        TaskCleaner.this.callback.onFinished(((Long)msg.obj).longValue());
                    }
                    break;
            }
        }
    };
    
    public final void start(boolean forceStop, boolean ignoreCheck)
    {
        this.forceStop = forceStop;
        this.cleaning = true;
        this.cancelled = false;

        if (this.context == null) {
            return;
        }

        boolean hasPermission = checkPermission(this.context);

        this.elapsedTime = 0L;

        // Without permission and without ignoreCheck, the callback gets onProcessCleared(null) and
        // finish(0) runs, so onFinished(0) still arrives.
        if ((!ignoreCheck) && (!hasPermission)) {
            if (this.callback != null) {
                this.callback.onProcessCleared(null);
            }

            this.cleaning = false;
            finish(0L);
        } else {
            // The ProcessClearer and its listener are created once and reused by later start calls
            // on this object.
            if (this.processClearer == null) {
                this.processClearer = new ProcessClearer(this.context,
                        new ProcessClearer.ScanListener() {
                            @Override
                            public void onProcessFound(List<ProcessRunningInfo> listExtras) {
                                if (TaskCleaner.this.callback != null)
                                    TaskCleaner.this.callback.onProcessCleared(listExtras);
                            }

                            @Override
                            public void onProcessCleared(List<ProcessRunningInfo> listExtras) {
                                if (TaskCleaner.this.callback != null)
                                    TaskCleaner.this.callback.onProcessCleared(listExtras);
                            }

                            @Override
                            public void onScanFinished(long mem, int plg, List<ProcessRunningInfo> listExtras) {
                                TaskCleaner.this.cleaning = false;
                                if (TaskCleaner.this.callback != null) {
                                    TaskCleaner.this.callback.onScanFinished(mem, plg, listExtras);
                                }

                                // The scan result always reaches the callback. Clearing continues
                                // only when forceStop is set and the pass hasn't been cancelled.
                                if (!TaskCleaner.this.forceStop)
                                    return;
                                if (TaskCleaner.this.cancelled) {
                                    return;
                                }
                                // An empty list or non-positive memory ends the pass with
                                // finish(0). For example, three processes with mem 0 finish with 0
                                // and no clearing.
                                if ((listExtras.isEmpty()) || (mem <= 0L))
                                    TaskCleaner.this.finish(0L);
                                else
                                    TaskCleaner.this.clearProcesses(listExtras, mem);
                            }

                            @Override
                            public void onScanStarted() {

                            }
                        });
            }
            this.processClearer.start();
        }
    }

    public final float getBoostProgress()
    {
        return MemoryMonitor.queryMemory(this.context, 1);
    }

    /**
     * A null context fails the check. Otherwise the cool-down state of the application context
     * decides.
     */
    public static boolean checkPermission(Context context) {
        if (context == null) {
            return false;
        }
        return CoolDownUtils.isReady(context.getApplicationContext());
    }

    final void finish(long released)
    {
        // Only a non-zero amount is reported to MemoryMonitor. The message and the event below are
        // sent either way.
        if (released != 0L) {
            MemoryMonitor.reportTime(this.context, released);
        }

        this.busy = false;
        this.cancelled = false;

        Message message = Message.obtain();
        message.what = 1;
        message.obj = released;
        this.handler.sendMessage(message);

        // The hibernate event is logged only for the scenes strike, shot and tap. It carries
        // elapsedTime and whether a non-zero amount was released.
        if (("strike".equals(this.scene)) || ("shot".equals(this.scene))
                || ("tap".equals(this.scene))) {
            EventTracker.logHibernate(this.context, "complete", false, this.elapsedTime, released != 0L, this.scene);
        }
    }

    /**
     * Returns at once and does the work on the shared executor. busy stays true until the task
     * calls finish.
     */
    public final void clearProcesses(final List<ProcessRunningInfo> statInfos, final long mem)
    {
        this.busy = true;

        ExecutorHolder.getInstance().execute(new Runnable() {
            public void run() {
                TaskCleaner.this.elapsedTime = 0L;
                long startTime = System.currentTimeMillis();
                List<String> pgkAppWhites = new ArrayList();
                List<String> allAppWhites = new ArrayList();
                // Packages on the user's white list are skipped entirely. The rest are split by
                // isWhiteApp into the two lists.
                List<String> userWhites = WhiteAppsManager.queryWhiteApps(TaskCleaner.this.context);

                MemoryMonitor.reportThreshold(TaskCleaner.this.context, -1.0F);

                for (ProcessRunningInfo processInfo : statInfos) {
                    if ((processInfo == null) || (userWhites.contains(processInfo.packageName)))
                        continue;
                    if (processInfo.isWhiteApp()) {
                        pgkAppWhites.add(processInfo.packageName);
                    } else {
                        allAppWhites.add(processInfo.packageName);
                    }
                    // Only processes that are not white apps and have importance of 300 or less
                    // add their memory to releasedBytes. For example, a process with importance
                    // 400 is still listed but not counted.
                    if ((processInfo.isWhiteApp()) || (processInfo.importance > 300))
                        continue;
                    TaskCleaner.this.releasedBytes += processInfo.memory;
                }

                if (TaskCleaner.this.appWhitelist == null) {
                    TaskCleaner.this.appWhitelist = new WhiteListManager(TaskCleaner.this.context.getApplicationContext());
                }
                // Non-white packages go to the whitelist manager, and packages from both lists are
                // marked recent. The settings package is added to the manager on every run.
                TaskCleaner.this.appWhitelist.addPackages(allAppWhites);

                for (String pkg : pgkAppWhites) {
                    WhiteAppsManager.markRecent(TaskCleaner.this.context, pkg);
                }
                if (!allAppWhites.isEmpty())
                    for (String pkg : allAppWhites) {
                        WhiteAppsManager.markRecent(TaskCleaner.this.context, pkg);
                    }

                TaskCleaner.this.appWhitelist.addPackage("com.android.settings");
                // The cool-down and elapsedTime are updated before finish, because finish reads
                // elapsedTime for its event. finish receives the scanned mem rather than
                // releasedBytes.
                CoolDownUtils.update(TaskCleaner.this.context, -1.0F);
                TaskCleaner.this.elapsedTime = (System.currentTimeMillis() - startTime);
                TaskCleaner.this.finish(mem);
                TaskCleaner.this.busy = false;
            }
        });
    }

    public static abstract interface Callback {
        public abstract void onScanFinished(long mem, int plg, List<ProcessRunningInfo> listExtras);

        public abstract void onProcessCleared(List<ProcessRunningInfo> listExtras);

        public abstract void onFinished(long mem);
    }
}
