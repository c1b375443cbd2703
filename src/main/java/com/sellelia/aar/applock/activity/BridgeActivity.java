/*
 * Trampoline that opens a given activity of another app. launch stores the target package and
 * class in static fields and starts this activity. onCreate builds an explicit intent to that
 * component, marks it with "bridge_intent_extra" set to 1, copies the incoming extras, starts it
 * and finishes. Because the target lives in static fields, launch must run first in the same
 * process; otherwise onCreate finishes without opening anything.
 */
package com.sellelia.aar.applock.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity used to launch other applications
 */
public class BridgeActivity extends Activity {
    /** The package name of the target application */
    private static String packageName;
    /** The class name of the target activity */
    private static String className;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (packageName == null || className == null) {
            finish();
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        // Opens the target in a new task placed over the home screen, clearing any activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_TASK_ON_HOME
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bridge_intent_extra", 1);
        try {
            Intent originalIntent = getIntent();
            if (originalIntent != null) {
                Bundle extras = originalIntent.getExtras();
                if (extras != null) {
                    // Extras are copied after the marker, so an incoming "bridge_intent_extra"
                    // would replace the value 1; the purpose extra is passed along this way.
                    intent.putExtras(extras);
                }
            }
            // A failed start, such as a missing component, is swallowed, and the bridge still
            // finishes.
            startActivity(intent);
        } catch (Exception ignored) {
        }
        finish();
    }

    /**
     * Each call overwrites both static fields, so when two launches overlap the last call's target
     * is used.
     */
    public static void launch(Activity activity, String packageName, String className, String purpose) {
        // Save fields
        BridgeActivity.packageName = packageName;
        BridgeActivity.className = className;

        Intent intent = new Intent(activity, BridgeActivity.class);
        intent.putExtra("bridge_intent_extra_purpose", purpose);
        activity.startActivity(intent);
    }
}
