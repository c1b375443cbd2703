package com.sellelia.aar.applock.j;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Persistent storage for the set of locked application package names.
 * <p>
 * The set is loaded into memory on first access and saved as one
 * comma-separated value.
 */
public class LockedAppsStore {

    // ── In-memory state ──

    /** In-memory cache of locked package names, loaded lazily. */
    private static Set<String> lockedApps = null;

    /**
     * Declared here, but no code in this class reads or writes it.
     */
    public static String cachedLockedApps;

    // ── Load ──

    /**
     * Load all locked package names from disk into memory.
     * Called lazily on first access.
     */
    private static void loadLockedApps(Context ctx) {
        // Loaded once per process under the class lock; later outside changes to the file are not
        // seen.
        synchronized (LockedAppsStore.class) {
            if (lockedApps == null) {
                Set<String> saved = MultiSharedPref.getStringSet(ctx,
                        "locked_apps", "locked_apps_share_pref");
                lockedApps = new HashSet<String>();
                if (saved != null) lockedApps.addAll(saved);
            }
        }
    }

    // ── Save ──

    /**
     * Write the in-memory set to disk, if it has been loaded.
     */
    public static void saveLockedApps(Context ctx) {
        synchronized (LockedAppsStore.class) {
            if (lockedApps != null) {
                Set<String> toSave = lockedApps;
                // Taking the class lock again is allowed because Java locks are reentrant.
                synchronized (LockedAppsStore.class) {
                    MultiSharedPref.putStringSet(ctx, "locked_apps",
                            "locked_apps_share_pref", toSave);
                }
            }
        }
    }

    // ── Mutations (in-memory only) ──

    /**
     * Mark an application as locked (in-memory).
     */
    public static void lockApp(Context ctx, String packageName) {
        loadLockedApps(ctx);
        synchronized (LockedAppsStore.class) {
            // Changes memory only; nothing is kept on disk until saveLockedApps runs.
            lockedApps.add(packageName);
        }
    }

    /**
     * Mark an application as unlocked (in-memory).
     */
    public static void unlockApp(Context ctx, String packageName) {
        loadLockedApps(ctx);
        synchronized (LockedAppsStore.class) {
            lockedApps.remove(packageName);
        }
    }

    /**
     * Mark an application as unlocked and immediately persist to disk.
     */
    public static void unlockAndSave(Context ctx, String packageName) {
        loadLockedApps(ctx);
        synchronized (LockedAppsStore.class) {
            lockedApps.remove(packageName);
            // Saved while still holding the lock, so no other change can come between the remove
            // and the write.
            saveLockedApps(ctx);
        }
    }

    // ── Queries ──

    /**
     * Check whether the given package is locked.
     */
    public static boolean isLocked(Context ctx, String packageName) {
        loadLockedApps(ctx);
        synchronized (LockedAppsStore.class) {
            return lockedApps.contains(packageName);
        }
    }

    /**
     * Return the set's string form, or null when it is empty.
     */
    public static String getLockedAppsString(Context ctx) {
        loadLockedApps(ctx);
        synchronized (LockedAppsStore.class) {
            if (!lockedApps.isEmpty()) {
                // Gives the HashSet form such as "[a, b]" in no set order.
                return lockedApps.toString();
            }
            // Null, not "[]", when nothing is locked.
            return null;
        }
    }
}
