package com.obvabex.accessibility.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.obvabex.accessibility.monitor.service.ForceStopController;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue of force-stop commands: addCommands puts comma-separated package names in, startTasks
 * runs them one after another through ForceStopController.
 */
public final class AccessibilityDispatcher {
    private static final List<String> commands = new ArrayList<String>();
    private static Context appContext;
    private static Thread runner;
    private static int doneCount;
    private static int cmdFlag;

    public static synchronized void dispatch(Context context, String packages) {
        appContext = context.getApplicationContext();
        if (TextUtils.isEmpty(packages)) {
            return;
        }
        for (String pkg : packages.split(",")) {
            if (!TextUtils.isEmpty(pkg.trim())) {
                commands.add(pkg.trim());
            }
        }
    }

    public static synchronized void startTasks() {
        if (runner != null || commands.isEmpty() || appContext == null) {
            return;
        }
        doneCount = 0;
        runner = new Thread(new Runnable() {
            @Override
            public void run() {
                runAll();
            }
        }, "accessibility-commands");
        runner.start();
    }

    static void runAll() {
        ForceStopController controller = ForceStopController.getInstance(appContext, null);
        while (true) {
            String pkg;
            synchronized (AccessibilityDispatcher.class) {
                if (commands.isEmpty() || runner != Thread.currentThread()) {
                    if (runner == Thread.currentThread()) {
                        runner = null;
                    }
                    return;
                }
                pkg = commands.remove(0);
            }
            ForceStopController.StopTask task = new ForceStopController.StopTask();
            task.packageName = pkg;
            task.goBack = true;
            controller.handler.obtainMessage(103, task).sendToTarget();
            try {
                task.waitForResult();
            } catch (InterruptedException e) {
                return;
            }
            synchronized (AccessibilityDispatcher.class) {
                doneCount++;
            }
        }
    }

    public static synchronized boolean hasActiveTask() {
        return runner != null || !commands.isEmpty() || doneCount > 0;
    }

    public static synchronized boolean allTasksDone() {
        return runner == null && commands.isEmpty();
    }

    public static synchronized void stopTasks() {
        commands.clear();
        doneCount = 0;
        if (runner != null) {
            runner.interrupt();
            runner = null;
        }
    }

    public static synchronized void parseCmdFlag(String flag) {
        cmdFlag = Integer.parseInt(flag.trim());
    }

    public static synchronized int getCmdFlag() {
        return cmdFlag;
    }
}
