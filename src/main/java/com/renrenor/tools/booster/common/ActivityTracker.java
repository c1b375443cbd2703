package com.renrenor.tools.booster.common;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps one instance of a tracked booster screen: when a screen of the same class is opened
 * again, the older one is finished.
 */
public final class ActivityTracker {
    private static WeakReference<Activity> current = new WeakReference<Activity>(null);

    public static synchronized void track(Activity activity) {
        Activity previous = current.get();
        if (previous != null && previous != activity && previous.getClass() == activity.getClass()
                && !previous.isFinishing()) {
            previous.finish();
        }
        current = new WeakReference<Activity>(activity);
    }
}
