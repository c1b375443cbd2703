/*
 * Counts live activities per key and, when a decrease leaves the map empty, starts a thread that
 * waits ten seconds and then kills the current process. The kill happens only if the map is still
 * empty and the process name equals the name recorded by the last decrease. Both static entry
 * points are synchronized on the class and share one lazily created instance. An emptying decrease
 * interrupts any earlier waiting thread, restarting the ten-second window.
 */
package com.renrenor.plus.process;

import java.util.HashMap;
import java.util.Map;

import app.util.SystemUtils;

public class ProcessTracker {
    private static final String TAG = ProcessTracker.class.getSimpleName();

    private static ProcessTracker instance;
    // 引用计数
    private Map<Integer, Integer> activityCounts;
    // 目标进程名字
    private static String currentProcessName;

    /**
     * Only the latest waiting thread is kept; decrease interrupts the previous one before
     * replacing it.
     */
    private Thread killerThread;
    // 延迟杀进程的Runnable
    private Runnable killerTask = new Runnable() {
        @Override
        public final void run() {
            try {
                Thread.sleep(10 * 1000);
                // Re-checked after the wait: an increase during the ten seconds makes the map
                // non-empty and cancels the kill without interrupting the thread.
                if (activityCounts.size() == 0) {
                    if (SystemUtils.getProcessName().equals(currentProcessName)) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            } catch (Exception ignore) {
            }
        }
    };

    /**
     * Lazily creates the singleton instance.
     */
    private static final synchronized ProcessTracker getInstance() {
        if (instance == null) {
            instance = new ProcessTracker();
        }
        return instance;
    }

    private ProcessTracker() {
        activityCounts = new HashMap<Integer, Integer>();
    }

    /**
     * 引用计数+1
     */
    public static synchronized void increase(Integer hashCode) {
        ProcessTracker pt = ProcessTracker.getInstance();
        Map<Integer, Integer> activityCounts = pt.activityCounts;
        Integer count = pt.activityCounts.get(hashCode);
        if (count == null) {
            activityCounts.put(hashCode, 1);
        } else {
            activityCounts.put(hashCode, count.intValue() + 1);
        }
    }

    /**
     * 引用计数-1
     */
    public static synchronized void decrease(Integer hashCode, String processName) {
        ProcessTracker pt = getInstance();
        Map<Integer, Integer> activityCounts = pt.activityCounts;
        Integer count = pt.activityCounts.get(hashCode);
        // A key with no entry leaves the map unchanged but still reaches the empty check below, so
        // it can schedule a kill.
        if (count != null) {
            // Example: count 2 becomes 1, count 1 removes the key, so the map holds only positive
            // counts and size() counts distinct live keys.
            if (count.intValue() > 1) {
                activityCounts.put(hashCode, count.intValue() - 1);
            } else {
                activityCounts.remove(hashCode);
            }
        }
        // 保存目标杀进程名字
        currentProcessName = processName;
        // 检查退出进程
        if (activityCounts.size() == 0) {
            if (pt.killerThread != null) {
                pt.killerThread.interrupt();
            }
            pt.killerThread = new Thread(pt.killerTask);
            pt.killerThread.start();
        }
    }
}
