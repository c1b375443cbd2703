package com.obvabex.accessibility.monitor.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.obvabex.accessibility.monitor.AccessibilitySettings;

/**
 * The accessibility service that presses the Settings buttons for the force-stop, uninstall and
 * cache-clean tasks. Declared in the manifest with @xml/autokillconfig.
 */
public class AccessibilityMonitorService extends AccessibilityService {
    public static volatile boolean enabled;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        enabled = true;
        // Screens waiting for the grant (boost, junk result) resume their flow.
        Intent intent = new Intent("BROADCAST_ACCESSIBILITY_ENABLED");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        // Returns from the accessibility settings the app opened, within its go-back window.
        if (AccessibilitySettings.getBoolean(this, "automatic_goback", false)
                && System.currentTimeMillis() < AccessibilitySettings.getLong(this, "accessibility_setting_expire", 0L)) {
            AccessibilitySettings.saveBoolean(this, "automatic_goback", false);
            performGlobalAction(GLOBAL_ACTION_BACK);
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        ForceStopController.getInstance(this, null).onEvent(this, event);
        UninstallController.getInstance(this, null).onEvent(this, event);
        SysCacheCleaner.getInstance(this, null).onEvent(this, event);
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        enabled = false;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        enabled = false;
        super.onDestroy();
    }
}
