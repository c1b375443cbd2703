package com.renrenor.tools.booster.ui;

import android.content.Context;

/**
 * Keeps the application context for UI code that has no context of its own; set once from the
 * Application's onCreate.
 */
public final class UiContextHolder {
    public static Context context = null;

    public static void init(Context c) {
        if (c != null) {
            context = c.getApplicationContext();
        }
    }
}
