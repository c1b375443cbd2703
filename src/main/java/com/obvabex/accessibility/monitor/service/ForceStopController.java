package com.obvabex.accessibility.monitor.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.android.commonlib.util.BackgroundLooper;
import com.obvabex.accessibility.monitor.AccessibilityNodeFinder;
import com.obvabex.accessibility.monitor.AccessibilityUtils;
import com.renrenor.tools.booster.ui.AccessibilityIntentActivity;

import java.util.List;

/**
 * Force-stops an app through its details page in Settings, opened through the trampoline
 * AccessibilityIntentActivity: the accessibility service presses "Force stop" and confirms.
 * Message 103 starts a StopTask.
 */
public final class ForceStopController {
    private static ForceStopController instance;

    public final Context context;
    public final Handler handler;
    StopTask current;

    public static final class StopTask extends ResultTask {
        public String packageName;
        public boolean goBack;
    }

    public static synchronized ForceStopController getInstance(Context context, Looper looper) {
        if (instance == null) {
            instance = new ForceStopController(context.getApplicationContext(), looper);
        }
        return instance;
    }

    private ForceStopController(Context context, Looper looper) {
        this.context = context;
        this.handler = new Handler(looper != null ? looper : BackgroundLooper.getBackgroundLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 103) {
                    start((StopTask) msg.obj);
                } else if (msg.what == 104 && msg.obj == current) {
                    current.finish(false);
                    current = null;
                }
            }
        };
    }

    void start(StopTask task) {
        if (!AccessibilityMonitorService.enabled) {
            task.finish(false);
            return;
        }
        current = task;
        Intent intent = new Intent(context, AccessibilityIntentActivity.class);
        intent.putExtra(Intent.EXTRA_INTENT, AccessibilityUtils.buildAppDetailsIntent(task.packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            task.finish(false);
            current = null;
            return;
        }
        handler.sendMessageDelayed(handler.obtainMessage(104, task), task.expireTime);
    }

    void onEvent(AccessibilityService service, AccessibilityEvent event) {
        StopTask task = current;
        AccessibilityNodeInfo root = task == null ? null : service.getRootInActiveWindow();
        if (root == null) {
            return;
        }
        List<AccessibilityNodeInfo> confirm = AccessibilityNodeFinder.findNodesByViewIds(root, new String[]{"android:id/button1"});
        if (confirm != null && confirm.get(0).isEnabled()) {
            confirm.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
            done(service, task, true);
            return;
        }
        List<AccessibilityNodeInfo> buttons = AccessibilityNodeFinder.findNodesByViewIds(root,
                new String[]{"com.android.settings:id/force_stop_button", "com.android.settings:id/right_button"});
        if (buttons == null) {
            buttons = AccessibilityNodeFinder.findNodesByStringResource(context, root,
                    new String[]{"force_stop", "force_stop_btn_text"}, "com.android.settings");
        }
        if (buttons != null) {
            AccessibilityNodeInfo button = buttons.get(0);
            if (button.isEnabled()) {
                button.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            } else {
                // Already stopped.
                done(service, task, true);
            }
        }
    }

    private void done(AccessibilityService service, StopTask task, boolean result) {
        current = null;
        task.finish(result);
        if (task.goBack) {
            service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
        }
    }
}
