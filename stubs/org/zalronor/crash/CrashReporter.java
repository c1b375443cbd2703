// Stands in for the crash-report SDK: on an uncaught exception it writes a report under files/crash and uploads nothing.
package org.zalronor.crash;

import android.app.Application;
import android.content.Context;

import org.zalronor.crash.info.DisplayCollector;
import org.zalronor.crash.info.LogcatCollector;
import org.zalronor.crash.info.MemoryCollector;
import org.zalronor.crash.info.StateCollector;
import org.zalronor.crash.info.StorageCollector;
import org.zalronor.crash.info.WindowTokenCollector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    private static CrashReporter instance;

    private final Context context;
    private final CrashConfig config;
    private final List<Collector> collectors = new ArrayList<>();
    private final Thread.UncaughtExceptionHandler previous;

    private CrashReporter(Application application, CrashConfig config, Thread.UncaughtExceptionHandler previous) {
        this.context = application;
        this.config = config;
        collectors.add(new DisplayCollector(application));
        collectors.add(new LogcatCollector());
        collectors.add(new MemoryCollector());
        collectors.add(new StorageCollector());
        collectors.add(new WindowTokenCollector(application));
        collectors.add(new StateCollector());
        this.previous = previous;
    }

    /**
     * True in the reporter's own ":crash" process.
     */
    public static boolean isCrashProcess() {
        String processName = Application.getProcessName();
        return processName != null && processName.endsWith(":crash");
    }

    /**
     * A later call (a new application in the same runtime) replaces the settings and keeps the
     * handler that was there before the first call.
     */
    public static synchronized void init(Application application, CrashConfig config) {
        instance = new CrashReporter(application, config,
                instance == null ? Thread.getDefaultUncaughtExceptionHandler() : instance.previous);
        Thread.setDefaultUncaughtExceptionHandler(instance);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            File dir = new File(new File(context.getFilesDir(), "crash"), String.valueOf(System.currentTimeMillis()));
            CrashReport report = new CrashReport(dir);
            CrashReport.ReportWriter writer = report.getWriter();
            writer.put("app", config.appName);
            writer.put("version", config.versionName);
            writer.put("channel", config.channel);
            writer.put("thread", thread.getName());
            for (Collector collector : collectors) {
                if (collector.getState() == Collector.State.ENABLED) {
                    try {
                        collector.collect(report, throwable);
                    } catch (Throwable ignored) {
                    }
                }
            }
            report.save(throwable);
        } catch (Throwable ignored) {
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
