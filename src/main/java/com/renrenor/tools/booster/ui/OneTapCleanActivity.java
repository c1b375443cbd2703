package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.commonlib.util.ToastHelper;
import com.obvabex.accessibility.monitor.AccessibilityDispatcher;
import com.obvabex.accessibility.monitor.AccessibilityUtils;
import com.obvabex.taskmanager.processclear.ProcessRunningInfo;
import com.obvabex.taskmanager.processclear.RunningProcessFetcher;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.service.BoostJobManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-tap boost of the desktop shortcut: stops the running apps that are not whitelisted,
 * without a screen of its own, and tells the result in a toast.
 */
public class OneTapCleanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getApplicationContext();
        final List<String> requested = getRequestedPackages();
        final boolean turbo = useTurboBoost();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ProcessRunningInfo> processes = new ArrayList<>();
                for (ProcessRunningInfo info : RunningProcessFetcher.fetch(context)) {
                    if (!info.isWhiteApp() && (requested == null || requested.contains(info.packageName))) {
                        processes.add(info);
                    }
                }
                boost(context, processes, turbo);
            }
        }, "one-tap-boost").start();
        finish();
    }

    /**
     * Null boosts every running app.
     */
    protected List<String> getRequestedPackages() {
        return null;
    }

    /**
     * The turbo boost force-stops the apps through the accessibility service when it is on.
     */
    protected boolean useTurboBoost() {
        return false;
    }

    static void boost(final Context context, final List<ProcessRunningInfo> processes, boolean turbo) {
        if (processes.isEmpty()) {
            showResult(context, 0);
            return;
        }
        if (turbo && AccessibilityUtils.isAccessibilitySupported()
                && AccessibilityUtils.isAccessibilityServiceEnabled(context)) {
            List<String> packages = new ArrayList<>();
            for (ProcessRunningInfo info : processes) {
                packages.add(info.packageName);
            }
            AccessibilityDispatcher.dispatch(context, TextUtils.join(",", packages));
            AccessibilityDispatcher.startTasks();
            showResult(context, packages.size());
            return;
        }
        BoostJobManager manager = BoostJobManager.getInstance(context);
        manager.cleaner.clean(processes, new BoostJobManager.Job(manager.tag, new NoopBoostListener() {
            @Override
            public void onScanFinished() {
                showResult(context, processes.size());
            }
        }), false);
    }

    private static void showResult(final Context context, final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String text = context.getResources().getQuantityString(R.plurals.x_apps_boosted, count, count);
                ToastHelper.showSafely(Toast.makeText(context, text, Toast.LENGTH_SHORT));
            }
        });
    }
}
