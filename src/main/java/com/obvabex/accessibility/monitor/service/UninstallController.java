package com.obvabex.accessibility.monitor.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.android.commonlib.util.BackgroundLooper;
import com.obvabex.accessibility.monitor.AccessibilityNodeFinder;

import java.util.List;

/**
 * Uninstalls an app through the system uninstall dialog, which the accessibility service
 * confirms. Message 103 starts an UninstallTask.
 */
public final class UninstallController {
    private static UninstallController instance;

    public final Context context;
    public final Handler handler;
    UninstallTask current;

    public static final class UninstallTask extends ResultTask {
        public String packageName;
        public boolean goBack;
    }

    public static synchronized UninstallController getInstance(Context context, Looper looper) {
        if (instance == null) {
            instance = new UninstallController(context.getApplicationContext(), looper);
        }
        return instance;
    }

    private UninstallController(Context context, Looper looper) {
        this.context = context;
        this.handler = new Handler(looper != null ? looper : BackgroundLooper.getBackgroundLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 103) {
                    start((UninstallTask) msg.obj);
                } else if (msg.what == 104 && msg.obj == current) {
                    current.finish(false);
                    current = null;
                }
            }
        };
    }

    void start(UninstallTask task) {
        if (!AccessibilityMonitorService.enabled) {
            task.finish(false);
            return;
        }
        current = task;
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", task.packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
        UninstallTask task = current;
        AccessibilityNodeInfo root = task == null ? null : service.getRootInActiveWindow();
        if (root == null) {
            return;
        }
        List<AccessibilityNodeInfo> confirm = AccessibilityNodeFinder.findNodesByViewIds(root, new String[]{"android:id/button1"});
        if (confirm != null && confirm.get(0).isEnabled()) {
            confirm.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
            current = null;
            task.finish(true);
            if (task.goBack) {
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
            }
        }
    }
}
