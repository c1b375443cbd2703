package com.sellelia.aar.applock.j;

import android.content.Context;
import android.util.Log;

import com.sellelia.aar.applock.c.AppConfig2;

import java.util.HashSet;
import java.util.Set;

/**
 * Manages temporary lock and exemption state for apps.
 * <p>
 * <b>Temp locks</b>: a persisted set of packages, used only while the relock
 * option is enabled.
 * <p>
 * <b>Exemptions</b>: an in-memory set of exempted packages.
 */
public final class TempExemptions {

    /**
     * Read once when the class loads, so later changes to AppConfig2.debug are ignored here.
     */
    private static final boolean debug = AppConfig2.debug;

    // ── Exemptions ──

    /** Apps currently exempted from re-locking (in-memory only). */
    private static final Set<String> exemptedApps = new HashSet<String>();

    // ── Temp locks ──

    /** Temp-locked apps, persisted; loaded lazily. */
    private static Set<String> tempLockedApps = null;

    // ── Temp lock methods ──

    private static void loadTempLocked(Context ctx) {
        // Loads once per process; later changes to the stored value are not seen.
        if (tempLockedApps == null) {
            Set<String> saved = MultiSharedPref.getStringSet(ctx,
                    "locked_apps", "temp_locked_appstemp_sh_perf");
            tempLockedApps = new HashSet<String>();
            if (saved != null) tempLockedApps.addAll(saved);
        }
    }

    private static boolean isTempLocked(Context ctx, String packageName) {
        loadTempLocked(ctx);
        return tempLockedApps.contains(packageName);
    }

    /**
     * Add a package to the temp-locked set when the relock option is enabled.
     */
    public static void addTempLocked(Context ctx, String packageName) {
        // Any value other than 0 turns the relock option on.
        boolean isRelockOption = AppLockPrefs.getInt(ctx, "key_relock_options", 0) != 0;
        if (debug) Log.v("LockOptionSharePref", "add exoneration for " + packageName + " , isRelock = " + isRelockOption);
        if (isRelockOption) {
            loadTempLocked(ctx);
            // Saves only when the set grows, so a duplicate causes no write.
            if (!isTempLocked(ctx, packageName)) {
                tempLockedApps.add(packageName);
                MultiSharedPref.putStringSet(ctx, "locked_apps",
                        "temp_locked_appstemp_sh_perf", tempLockedApps);
            }
        }
    }

    /**
     * Clear all temp-locked state when the relock option is enabled.
     */
    public static void clearTempLocked(Context ctx) {
        boolean isRelockOption = AppLockPrefs.getInt(ctx, "key_relock_options", 0) != 0;
        if (isRelockOption) {
            // The in-memory set is cleared too so later reads match.
            MultiSharedPref.remove(ctx, "temp_locked_appstemp_sh_perf", "locked_apps");
            if (tempLockedApps != null) tempLockedApps.clear();
        }
    }

    /**
     * Returns false when the relock option is enabled and the package is in
     * the temp-locked set, true otherwise.
     */
    public static boolean needsUnlock(Context ctx, String packageName) {
        // With the option off, temp locks are ignored and every package needs unlocking.
        boolean isRelockOption = AppLockPrefs.getInt(ctx, "key_relock_options", 0) != 0;
        if (isRelockOption && isTempLocked(ctx, packageName)) {
            return false;
        }
        return true;
    }

    /**
     * Check if a package is currently exempted from re-locking.
     */
    public static boolean isExempted(String packageName) {
        // Lost when the process ends; these are never persisted.
        return exemptedApps.contains(packageName);
    }

    /**
     * Add a temporary exemption for the given package.
     */
    public static void addExemption(String packageName) {
        if (!isExempted(packageName)) {
            exemptedApps.add(packageName);
        }
    }

    /**
     * Remove an exemption for the given package.
     */
    public static void removeExemption(String packageName) {
        exemptedApps.remove(packageName);
    }

    /**
     * Clear all exemptions.
     */
    public static void clearExemptions() {
        exemptedApps.clear();
    }
}
