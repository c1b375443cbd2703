package com.sellelia.aar.applock.j;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sellelia.aar.applock.AppLockManager;
import com.sellelia.aar.applock.c.AppConfig2;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrappers around the data manager's locked-apps calls. Errors are logged
 * in debug mode and otherwise swallowed.
 */
public final class LockedAppsPrefs {

    private static final boolean debug = AppConfig2.debug;

    // ── Mutations (delegated to the data manager) ──

    /**
     * Save the locked apps.
     */
    public static void saveLockedApps() {
        // The lock state can stay as it was after a failure, and the caller cannot tell.
        try {
            AppLockManager.getDataManager().saveLockedApps();
        } catch (Exception e) {
            if (debug) Log.e("LockedAppsSharePref", "", e);
        }
    }

    /**
     * Add a package to the locked apps.
     *
     * @param packageName the package to lock
     */
    public static void addLockedApp(String packageName) {
        try {
            AppLockManager.getDataManager().addLockedApp(packageName);
        } catch (Exception e) {
            if (debug) Log.e("LockedAppsSharePref", "", e);
        }
    }

    /**
     * Remove a package from the locked apps.
     *
     * @param packageName the package to unlock
     */
    public static void removeLockedApp(String packageName) {
        try {
            AppLockManager.getDataManager().removeLockedApp(packageName);
        } catch (Exception e) {
            if (debug) Log.e("LockedAppsSharePref", "", e);
        }
    }

    /**
     * Unlock in-memory, then persist the change to disk.
     */
    public static void removeLockedAppPersistently(Context ctx, String packageName) {
        // Writes to LockedAppsStore and not to the data manager, unlike the other mutators here.
        LockedAppsStore.unlockAndSave(ctx, packageName);
    }

    // ── Queries (delegated to the data manager) ──

    /**
     * Check whether the given package is currently locked.
     */
    public static boolean isLockedApp(String packageName) {
        // Reports false on any error, the same as not locked.
        boolean result;
        try {
            result = AppLockManager.getDataManager().isAppLocked(packageName);
        } catch (Exception e) {
            if (debug) Log.e("LockedAppsSharePref", "", e);
            result = false;
        }
        return result;
    }

    /**
     * Retrieve the raw locked-apps string, or null on error.
     */
    public static String getLockedAppsRaw() {
        String result;
        try {
            result = AppLockManager.getDataManager().getPassword();
        } catch (Exception e) {
            if (debug) Log.e("LockedAppsSharePref", "", e);
            result = null;
        }
        return result;
    }

    /**
     * Parse the bracketed, comma-separated raw string into a list of
     * package names, or null when there is none.
     */
    public static List getLockedAppList() {
        // Null here gives a null list.
        String raw = getLockedAppsRaw();
        List result = null;
        if (raw != null) {
            int start = raw.indexOf("[");
            int end = raw.indexOf("]");
            // Bounds come from the untrimmed string, so leading spaces would shift the cut; "[a,
            // b]" gives "a, b".
            String inner = raw.trim().substring(start + 1, end);

            // "[]" gives an empty inner part and a null list instead of an empty one.
            if (!TextUtils.isEmpty(inner)) {
                String[] parts = inner.split(",");
                if (parts.length > 0) {
                    List list = new ArrayList();
                    for (int i = 0; i < parts.length; ++i) {
                        // Blank entries are dropped and the rest trimmed; "a, ,b" gives [a, b].
                        if (!TextUtils.isEmpty(parts[i]) && TextUtils.getTrimmedLength(parts[i]) > 0) {
                            list.add(parts[i].trim());
                        }
                    }
                    result = list;
                }
            }
        }
        return result;
    }
}
