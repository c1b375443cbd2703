package com.obvabex.boost.api;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stops the background processes of the packages handed to it, one after another on a worker
 * thread, through ActivityManager.killBackgroundProcesses.
 */
public final class WhiteListManager {
    private static final List<String> pending = new ArrayList<String>();
    private static Thread worker;

    private final Context context;

    public WhiteListManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addPackage(String packageName) {
        List<String> packages = new ArrayList<String>();
        packages.add(packageName);
        addPackages(packages);
    }

    public void addPackages(List<String> packages) {
        synchronized (pending) {
            for (String packageName : packages) {
                if (packageName != null && !pending.contains(packageName)) {
                    pending.add(packageName);
                }
            }
            if (worker == null && !pending.isEmpty()) {
                worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        stopPending();
                    }
                }, "package-stopper");
                worker.start();
            }
        }
    }

    void stopPending() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        while (true) {
            String packageName;
            synchronized (pending) {
                if (pending.isEmpty()) {
                    worker = null;
                    return;
                }
                packageName = pending.remove(0);
            }
            try {
                am.killBackgroundProcesses(packageName);
            } catch (Exception ignored) {
            }
        }
    }
}
