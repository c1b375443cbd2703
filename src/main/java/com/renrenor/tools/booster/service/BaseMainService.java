/*
 * Base service that returns null from onBind, so it cannot be bound, and offers a static helper
 * that starts a component by action string.
 */
package com.renrenor.tools.booster.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.renrenor.tools.booster.ui.BridgeLauncher;

/**
 * Service基类
 */
public class BaseMainService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Builds an explicit intent from the given action and the class name held in
     * BridgeLauncher.shortcutActivity, then starts it through the application context. Any
     * exception from starting it is swallowed, so callers never see a failure.
     */
    public static final void launchService(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(context.getApplicationContext(),
                BridgeLauncher.shortcutActivity));
        try {
            context.getApplicationContext().startService(intent);
        } catch (Exception ignored) {
        }
    }
}
