package com.obvabex.accessibility.monitor.service;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obvabex.accessibility.monitor.AccessibilityUtils;

/**
 * Opens the system accessibility settings, where the user turns the service on.
 */
public final class SettingController {
    private static SettingController instance;

    public final Context context;

    public static synchronized SettingController getInstance(Context context, Looper looper) {
        if (instance == null) {
            instance = new SettingController(context.getApplicationContext());
        }
        return instance;
    }

    private SettingController(Context context) {
        this.context = context;
    }

    public void openSettings() {
        Intent intent = AccessibilityUtils.buildAccessibilitySettingsIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
