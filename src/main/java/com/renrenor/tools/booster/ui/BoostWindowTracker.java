package com.renrenor.tools.booster.ui;

/**
 * Whether the boost progress overlay is on screen in this process; the preference
 * "key_boost-window_showing" carries the same state to the other processes.
 */
public final class BoostWindowTracker {
    private static boolean showing = false;

    public static synchronized void onWindowShown() {
        showing = true;
    }

    public static synchronized void onWindowHidden() {
        showing = false;
    }
}
