package com.sellelia.aar.applock;

/**
 * Holds the host's {@link DialogActions}; setting it also starts the lock service through the
 * host.
 */
public final class AppDialogs {

    private static DialogActions controller = null;

    public static void setController(DialogActions actions) {
        controller = actions;
        if (controller != null) {
            controller.startAppLockService();
        }
    }

    public static DialogActions getInstance() {
        return controller;
    }
}
