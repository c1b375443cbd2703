/*
 * Trampoline that reopens AppLockLauncher.targetActivity in a new task over the home screen. A
 * "component" extra in "package/class" form replaces that target, and all incoming extras are
 * passed on. The activity always finishes right after starting the target, even when the start
 * fails.
 */
package com.sellelia.aar.applock.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.sellelia.aar.applock.AppLockLauncher;
import com.sellelia.aar.applock.c.AppConfig2;

/**
 * Starts the app lock's target activity with the incoming extras, or the component
 * named in the "component" extra when one is given.
 */
public class GobackBridgeActivity extends Activity {
    private static final boolean DEBUG = AppConfig2.debug;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, AppLockLauncher.targetActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_TASK_ON_HOME
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Intent originalIntent = getIntent();
            ComponentName targetCompName = null;
            // The component override is checked only when the incoming intent has extras; without
            // extras the default target is started with no extras.
            if (originalIntent != null && originalIntent.getExtras() != null) {
                intent.putExtras(originalIntent.getExtras());
                try {
                    // Any exception from reading or parsing the extra leaves targetCompName null,
                    // and the default target is kept.
                    targetCompName = ComponentName.unflattenFromString(originalIntent.getStringExtra("component"));
                } catch (Exception ignored) {
                }
                if (targetCompName != null) {
                    intent.setComponent(targetCompName);
                }
            }
            startActivity(intent);
            overridePendingTransition(-1, -1);
        } catch (Exception ignored) {
        }
        // Reached on success and failure alike, so this activity never stays on screen.
        finish();
    }
}
