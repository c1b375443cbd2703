package com.obvabex.accessibility.monitor;

import android.content.Context;

/**
 * Client of the accessibility endpoint ("AccessibilityManager" binder) that stops apps.
 */
public final class ProcessKiller {
    private final Context context;

    public ProcessKiller(Context context) {
        this.context = context;
    }

    /** Whether the binder of the endpoint can be reached. */
    public boolean testConnection() {
        return AccessibilityServiceLocator.getBinderService(context) != null;
    }

    /** Whether the accessibility service that does the stopping is on. */
    public boolean isServiceEnabled() {
        AccessibilityIpc service = AccessibilityServiceLocator.getBinderService(context);
        if (service == null) {
            return false;
        }
        try {
            return service.update(MonitorUris.isEnableUri, null, null, null) == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
