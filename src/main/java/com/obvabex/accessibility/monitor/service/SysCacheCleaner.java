package com.obvabex.accessibility.monitor.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.android.commonlib.util.BackgroundLooper;
import com.obvabex.accessibility.monitor.AccessibilityNodeFinder;

import java.util.List;

/**
 * Clears the cached data of all apps from the storage page of Settings, pressed by the
 * accessibility service (API 23+). A clean not done by its expire time ends unsuccessful.
 */
public final class SysCacheCleaner {
    private static SysCacheCleaner instance;

    private final Context context;
    private final Handler handler;
    CleanTask current;

    public static final class CleanTask extends ResultTask {
    }

    public static synchronized SysCacheCleaner getInstance(Context context, Looper looper) {
        if (instance == null) {
            instance = new SysCacheCleaner(context.getApplicationContext(), looper);
        }
        return instance;
    }

    private SysCacheCleaner(Context context, Looper looper) {
        this.context = context;
        this.handler = new Handler(looper != null ? looper : BackgroundLooper.getBackgroundLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 104 && msg.obj == current) {
                    current.finish(false);
                    current = null;
                }
            }
        };
    }

    /**
     * Null when the service is off; a test run only checks that the service is on.
     */
    public CleanTask startClean(long expireTime, boolean test) {
        if (!AccessibilityMonitorService.enabled) {
            return null;
        }
        CleanTask task = new CleanTask();
        task.expireTime = expireTime;
        if (test) {
            task.finish(true);
            return task;
        }
        current = task;
        Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        handler.sendMessageDelayed(handler.obtainMessage(104, task), expireTime);
        return task;
    }

    void onEvent(AccessibilityService service, AccessibilityEvent event) {
        CleanTask task = current;
        AccessibilityNodeInfo root = task == null ? null : service.getRootInActiveWindow();
        if (root == null) {
            return;
        }
        List<AccessibilityNodeInfo> confirm = AccessibilityNodeFinder.findNodesByViewIds(root, new String[]{"android:id/button1"});
        if (confirm != null) {
            confirm.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
            current = null;
            task.finish(true);
            service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
            return;
        }
        List<AccessibilityNodeInfo> items = AccessibilityNodeFinder.findNodesByStringResource(context, root,
                new String[]{"cache_data", "cached_data"}, "com.android.settings");
        if (items != null) {
            AccessibilityNodeInfo item = items.get(0);
            while (item != null && !item.isClickable()) {
                item = item.getParent();
            }
            if (item != null) {
                item.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        }
    }
}
