package com.obvabex.accessibility.monitor;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.text.TextUtils;

import com.obvabex.accessibility.monitor.service.AccessibilityMonitorService;
import com.dorvotix.rx.Rx;

/**
 * Runs accessibility tasks for URIs received through the binder stub and returns an int status: 1
 * on success, 0 by default, and negative codes for bad input.
 */
public final class AccessibilityTaskHandler {

    private Context context = null;

    static UriMatcher uriMatcher;

    static {

        // Codes 100 to 110 map to the paths in MonitorUris; the switch below depends on these
        // numbers.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.apus.accessibility.task", "stop", 100);
        uriMatcher.addURI("com.apus.accessibility.task", "setting", 101);
        uriMatcher.addURI("com.apus.accessibility.task", "addCommands", 102);
        uriMatcher.addURI("com.apus.accessibility.task", "uninstall", 103);
        uriMatcher.addURI("com.apus.accessibility.task", "emptyRepertory", 104);
        uriMatcher.addURI("com.apus.accessibility.task", "hascmds", 105);
        uriMatcher.addURI("com.apus.accessibility.task", "clearcmds", 106);
        uriMatcher.addURI("com.apus.accessibility.task", "setCmdShowFlag", 107);
        uriMatcher.addURI("com.apus.accessibility.task", "getCmdShowFlag", 108);
        uriMatcher.addURI("com.apus.accessibility.task", "isEnable", 109);

        uriMatcher.addURI("com.apus.accessibility.task", "clearsyscache", 110);
    }

    public AccessibilityTaskHandler(Context context) {
        this.context = context;
        Rx.verify(this.context);
        // The controllers are created up front so their handlers exist before any request arrives.
        com.obvabex.accessibility.monitor.service.ForceStopController.getInstance(this.context, null);
        com.obvabex.accessibility.monitor.service.SettingController.getInstance(this.context, null);
        com.obvabex.accessibility.monitor.service.UninstallController.getInstance(this.context, null);
    }

    public final int handleRequest(Uri paramUri, ContentValues values, String where) {

        int result = 0;
        switch (uriMatcher.match(paramUri)) {

            case 100: {
                if (values == null) {
                    //结束指令, 结束所有的启动任务
                    result = -1;
                    break;
                }
                String key_package = values.getAsString("key_package");
                Boolean value = (Boolean) values.get("key_uselight");
                boolean useLightway = value != null ? value.booleanValue() : false;
                if (TextUtils.isEmpty(key_package)) {
                    result = -2;
                    break;
                }

                if (AccessibilityUtils.isAccessibilitySupported() && !useLightway) {
                    Long expireValue = (Long) values.get("key_expire");
                    // The default wait is 10000 ms when no key_expire is given.
                    long expire = 10000L;
                    if (expireValue != null) {
                        expire = expireValue.longValue();
                    }
                    com.obvabex.accessibility.monitor.service.ForceStopController service = com.obvabex.accessibility.monitor.service.ForceStopController.getInstance(this.context, null);
                    Boolean obj = values.getAsBoolean("key_goback");
                    // key_goback must be present here, or unboxing throws.
                    boolean executeGoback = obj.booleanValue();
                    com.obvabex.accessibility.monitor.service.ForceStopController.StopTask task = null;
                    if (!TextUtils.isEmpty(key_package)) {
                        task = new com.obvabex.accessibility.monitor.service.ForceStopController.StopTask();
                        task.packageName = key_package;
                        task.expireTime = expire;
                        task.goBack = executeGoback;
                        service.handler.obtainMessage(103, task).sendToTarget();
                    }
                    // Blocks the calling binder thread until the controller reports the outcome.
                    // When that fails, the process is killed as a fallback.
                    synchronized (task) {
                        try {
                            task.waitForResult();
                        } catch (InterruptedException e) {

                        }
                    }
                    if (!task.success) {
                        //如果设置不成功，直接结束后台进程
                        killBackgroundApp(key_package);
                    }
                    if (task.success) {
                        result = 1;
                    }
                } else {
                    killBackgroundApp(key_package);
                }

                break;
            }
            case 101:
                if (AccessibilityUtils.isAccessibilitySupported()) {
                    com.obvabex.accessibility.monitor.service.SettingController service = com.obvabex.accessibility.monitor.service.SettingController.getInstance(this.context, null);
                    // Opens a 30 s window, current time plus 30000 ms, in which automatic go-back
                    // applies.
                    AccessibilitySettings.saveLong(service.context, "accessibility_setting_expire", System.currentTimeMillis() + 30000L);
                    AccessibilitySettings.saveBoolean(service.context, "automatic_goback", true);
                    service.openSettings();
                }
                break;
            case 102: {
                try {
                    AccessibilityDispatcher.dispatch(this.context, where);
                } catch (Exception e) {
                }
                break;
            }
            case 103: {
                //结束指定app指令
                if (values == null) {
                    result = -1;
                    break;
                }
                String pkgName = values.getAsString("key_package");
                if (TextUtils.isEmpty(pkgName)) {
                    result = -2;
                    break;
                }
                // The background process is killed before the uninstall is attempted, and even
                // when accessibility is unsupported.
                killBackgroundApp(pkgName);
                if (AccessibilityUtils.isAccessibilitySupported()) {
                    Long expire = (Long) values.get("key_expire");
                    long expireTime = 10000L;
                    if (expire != null) {
                        expireTime = expire.longValue();
                    }
                    com.obvabex.accessibility.monitor.service.UninstallController service = com.obvabex.accessibility.monitor.service.UninstallController.getInstance(this.context, null);
                    com.obvabex.accessibility.monitor.service.UninstallController.UninstallTask task = null;
                    if (!TextUtils.isEmpty(pkgName)) {
                        task = new com.obvabex.accessibility.monitor.service.UninstallController.UninstallTask();
                        task.packageName = pkgName;
                        task.expireTime = expireTime;
                        task.goBack = true;
                        service.handler.obtainMessage(103, task).sendToTarget();
                    }
                    synchronized (task) {
                        try {
                            task.waitForResult();
                        } catch (InterruptedException e) {

                        }
                    }
                    if (task.success) {
                        result = 1;
                    }
                }
                break;
            }
            case 104:
                AccessibilityDispatcher.startTasks();
                break;
            case 105:

                // Returns 1 only when a task exists and all are done; unfinished tasks are stopped
                // instead.
                if (AccessibilityDispatcher.hasActiveTask()) {
                    if (AccessibilityDispatcher.allTasksDone()) {
                        result = 1;
                    } else {
                        try {
                            AccessibilityDispatcher.stopTasks();
                        } catch (Exception e) {
                        }
                    }
                }

                break;
            case 106:
                try {
                    AccessibilityDispatcher.stopTasks();
                } catch (Exception e) {
                }
                break;
            case 107: {
                try {
                    AccessibilityDispatcher.parseCmdFlag(where);
                } catch (Exception e) {
                }
                break;
            }
            case 108:
                try {
                    result = AccessibilityDispatcher.getCmdFlag();
                } catch (Exception e) {
                }

                break;
            case 109:
                if (AccessibilityMonitorService.enabled) {
                    result = 1;
                }
                break;
            case 110: {
                if (values == null) {
                    result = -1;
                    break;
                }
                // Cache cleaning runs only on API 23 or later; -100 means no task started and -101
                // means starting it threw.
                if (AccessibilityUtils.isMarshmallowOrLater()) {
                    Long expire = (Long) values.get("key_expire");
                    long expireTime = 10000L;
                    if (expire != null) {
                        expireTime = expire.longValue();
                    }
                    Boolean value = (Boolean) values.get("key_test");
                    boolean test = value != null ? value.booleanValue() : false;

                    com.obvabex.accessibility.monitor.service.SysCacheCleaner.CleanTask mainActivityShower = null;
                    try {
                        mainActivityShower = com.obvabex.accessibility.monitor.service.SysCacheCleaner.getInstance(this.context, null).startClean(expireTime, test);
                        if (mainActivityShower == null) {
                            result = -100;
                            break;
                        }
                        synchronized (mainActivityShower) {
                            try {
                                mainActivityShower.waitForResult();
                            } catch (Exception e) {

                            }
                        }
                    } catch (Exception e) {
                        result = -101;
                        break;
                    }
                    if (mainActivityShower.success) {
                        result = 1;
                    }
                }
                break;
            }
        }
        return result;
    }

    private void killBackgroundApp(String paramString) {
        try {
            // Errors are swallowed, including a missing permission.
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            activityManager.killBackgroundProcesses(paramString);
        } catch (Exception e) {
        }
    }

}
