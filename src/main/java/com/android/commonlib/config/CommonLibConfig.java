package com.android.commonlib.config;

import android.content.Context;

import com.android.commonlib.config.monitor.CleanMonitor;
import com.android.commonlib.config.monitor.ProcessMonitor;

import java.util.concurrent.Executor;

/**
 * Process-wide settings of the common library, filled in by the application at start.
 */
public final class CommonLibConfig {

    private static volatile CommonLibConfig instance;

    // Runs the library's background work; set by the application.
    public Executor executor;

    public ProcessMonitor processMonitor = new ProcessMonitor();
    public CleanMonitor cleanMonitor = new CleanMonitor();

    private CommonLibConfig() {
    }

    public static CommonLibConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (CommonLibConfig.class) {
                if (instance == null) {
                    instance = new CommonLibConfig();
                }
            }
        }
        return instance;
    }
}
