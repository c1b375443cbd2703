package com.sellelia.aar.applock.j;

import com.sellelia.aar.applock.AppLockManager;

/**
 * Safe wrappers around {@link AppLockManager#getDataManager()}. Each method
 * silently swallows any exception thrown by the data manager so that
 * callers do not need their own try/catch blocks.
 */
public final class AppLockSafeCalls {

    /**
     * Safely pass an unlock request for the package to the data manager.
     */
    public static void unlockAppSafely(String packageName) {
        try {
            AppLockManager.getDataManager().addIgnoredApp(packageName);
        } catch (Exception ignored) {
        }
    }

    /**
     * Safely re-lock an application if the data manager is active.
     */
    public static void relockAppSafely(String packageName) {
        // Does nothing when the data manager is not active.
        try {
            if (AppLockManager.getDataManager().isFeatureEnabled()) {
                AppLockManager.getDataManager().registerApp(packageName);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Safely query whether a package is locked.
     */
    public static boolean isAppLockedSafely(String packageName) {
        // Reports false on any error, the same as not locked.
        boolean result;
        try {
            result = AppLockManager.getDataManager().isAppRegistered(packageName);
        } catch (Exception ignored) {
            result = false;
        }
        return result;
    }

    /**
     * Safely clear all locks if the data manager is active.
     */
    public static void clearLocksSafely() {
        // Also does nothing when the data manager is not active.
        try {
            if (AppLockManager.getDataManager().isFeatureEnabled()) {
                AppLockManager.getDataManager().resetState();
            }
        } catch (Exception ignored) {
        }
    }
}
