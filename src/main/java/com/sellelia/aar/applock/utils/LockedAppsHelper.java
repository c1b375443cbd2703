/*
 * Holds static helpers for the lock flow. shouldLock decides whether a package needs the lock
 * screen now, and showLockScreen picks how to present it from the stored mode. The shared state
 * lives in several places: the public static fields, which other code reads and writes; the
 * persisted "k_i_ul" flag in AppLockPrefs; and the last locked package kept in
 * LockedAppsStore.cachedLockedApps. The remaining helpers start the splash, back, password, main
 * or home activity and ignore any failure to start it.
 */
package com.sellelia.aar.applock.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import com.sellelia.aar.applock.AppDialogs;
import com.sellelia.aar.applock.AppLockManager;
import com.sellelia.aar.applock.activity.AppLockBackActivity;
import com.sellelia.aar.applock.activity.AppLockEntryActivity;
import com.sellelia.aar.applock.activity.AppLockMainActivity2;
import com.sellelia.aar.applock.activity.AppLockPasswordInitActivity;
import com.sellelia.aar.applock.activity.AppLockSplashActivity;
import com.sellelia.aar.applock.activity.AppUnlockPasswordActivity;
import com.sellelia.aar.applock.c.AppConfig2;
import com.sellelia.aar.applock.j.AppLockPrefs;
import com.sellelia.aar.applock.j.AppLockSafeCalls;
import com.sellelia.aar.applock.j.LockedAppsPrefs;
import com.sellelia.aar.applock.j.LockedAppsStore;
import com.sellelia.aar.applock.j.TempExemptions;
import com.sellelia.aar.applock.track.StatisticEventLogger;
import com.sellelia.aar.applock.track.StatisticsManager;
import com.sellelia.aar.applock.usage.UsageAccessHelper;

import org.interlaken.common.util.VersionUtils;

import java.util.List;

public final class LockedAppsHelper {

    private static final boolean debug = AppConfig2.debug;

    /**
     * Written only by showLockScreen, so it holds the mode read at the last lock screen, not
     * necessarily the stored one.
     */
    public static int applockMode = 0;
    /**
     * When non-empty, goHome targets this package directly instead of resolving a home activity.
     */
    public static String launcherPackage;
    /**
     * While true, shouldLock returns false for locked packages and leaves the cache untouched.
     */
    public static boolean skipLockCheck = false;
    /**
     * One-shot flag. The next shouldLock call posts a refresh to the data manager, clears the flag
     * and returns false whatever the package.
     */
    public static boolean lockCheckPending = false;
    public static String unlockedPackage = "";

    /**
     * Stores the flag under "k_i_ul", which shouldLock reads to leave the cached package unlocked.
     * Passing true also clears unlockedPackage and asks the data manager to refresh; any exception
     * from that refresh is ignored.
     */
    public static void setUnlocked(Context context, boolean unlocked) {

        AppLockPrefs.putBoolean(context, "k_i_ul", unlocked);
        if(unlocked){
            unlockedPackage  = "";
            try{
                AppLockManager.getDataManager().refreshActivity();
            }catch (Exception localException){

            }
        }
    }

    /**
     * True only when the package is in the locked list and TempExemptions still requires
     * unlocking. Unlike shouldLock, it ignores the entry switch, the static flags and the cache.
     */
    public static  boolean isAppLocked(Context context, String packageName){

        boolean locked = false;
        if(LockedAppsPrefs.isLockedApp(packageName) && TempExemptions.needsUnlock(context, packageName)){
            locked = true;
        }
        return locked;
    }

    /**
     * Checks run in order: a pending refresh, then whether locking applies, then the cached-unlock
     * case. Example: entry is enabled, P is locked and needs unlocking, and skipLockCheck is
     * false. If the cache holds P and "k_i_ul" is true, it returns false. If the cache holds
     * another package and isAppLockedSafely(P) is false, it returns true and caches P.
     */
    public static boolean shouldLock(Context context, String packageName){

        boolean shouldLock = false;

        if(lockCheckPending){

            try {
                AppLockManager.getDataManager().postRefreshMessage();
            }catch (Exception localException){
                if(debug){
                    Log.e("LockedAppsHelper", "shouldLocked: " + localException.toString());
                }
            }
            lockCheckPending = false;
        }
        else if(AppLockEntryActivity.isEntryEnabled(context) && LockedAppsPrefs.isLockedApp(packageName) && TempExemptions.needsUnlock(context, packageName)){
            if(!skipLockCheck){
                // Empty branch on purpose: the package locked last and since unlocked stays
                // unlocked while the flag is set.
                if (LockedAppsStore.cachedLockedApps != null && LockedAppsStore.cachedLockedApps.equals(packageName) && AppLockPrefs.getBoolean(context, "k_i_ul", false)){
                }
                else if(!AppLockSafeCalls.isAppLockedSafely(packageName)){
                    shouldLock = true;
                    LockedAppsStore.cachedLockedApps = packageName;
                }
            }
        }else if(!AppConfig2.pendingValue.equals(packageName)){
            setUnlocked(context, false);
            LockedAppsStore.cachedLockedApps = null;
        }
        return shouldLock;
    }


    /**
     * Only modes 1 and 2 are stored. Any other value, including 0, is ignored and the previous
     * mode stays.
     */
    public static void setApplockMode(Context context, int mode) {
        switch (mode) {
            case 1:
            case 2:
                AppLockPrefs.putInteger(context, "key_applock_mode", mode);
                break;
        }
    }

    /**
     * Values outside 0..2 read as 0, so callers only ever see 0, 1 or 2.
     */
    public static int getApplockMode(Context context) {
        int currentVer = VersionUtils.getVersionCode(context);
        // reset applock mode when upgrade
        if (AppLockPrefs.getInt(context, "key_current_version_code", -1) != currentVer) {
            AppLockPrefs.putInteger(context, "key_applock_mode", 0);
            AppLockPrefs.putInteger(context, "key_current_version_code", currentVer);
        }
        int mode = AppLockPrefs.getInt(context, "key_applock_mode", 0);
        switch (mode) {
            case 0:
            case 1:
            case 2:
                return mode;
            default:
                return 0;
        }
    }

    /**
     * Passes the package as "extra_data". A context that is not an Activity needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity, so the flags are added only in that case. Start
     * failures are ignored.
     */
    public static void launchSplash(Context context, String pkg) {

        Intent intent = new Intent();
        intent.putExtra("extra_data", pkg);
        intent.setClass(context, AppLockSplashActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (Exception e) {

        }

    }

    /**
     * Uses the same flag rule as launchSplash but without NO_HISTORY, and carries no package.
     */
    public static void launchBackActivity(Context context) {

        Intent intent = new Intent();
        intent.setClass(context, AppLockBackActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (Exception e) {

        }

    }

    /**
     * Closes any AppDialogs dialog and reloads the mode. Mode 2 posts the package to the data
     * manager; modes 0 and 1 start AppUnlockPasswordActivity. Because getApplockMode returns only
     * 0, 1 or 2, exactly one of the two paths runs.
     */
    public static void showLockScreen(Context context, String pkg){

        AppDialogs.getInstance().dismissDialog();

        StatisticsManager.logFunction(1036);

        applockMode = getApplockMode(context);
        if (debug) {
            Log.v("LockedAppsHelper", "APPLOCKER_MODE = " + applockMode);
        }

        if(applockMode == 2){
            try{
                AppLockManager.getDataManager().postToActivity(pkg);

                // Logged only when postToActivity did not throw.
                StatisticEventLogger.logShow("AppLock Show Lock", "Window Manager", "AppLockUnlockView");
            }catch (Exception e){

            }
        }


        boolean isSupposedToShowActivity = (applockMode == 0 || applockMode == 1);
        if (isSupposedToShowActivity) {
            // Show the Password Activity
            Intent intent = new Intent();
            intent.putExtra("extra_data", pkg);
            intent.setClass(context, AppUnlockPasswordActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            try {
                context.startActivity(intent);
                StatisticEventLogger.logShow("AppLock Show Lock", "Activity", "AppLockUnlockView");
            } catch (Exception e) {

            }
        }
    }

    /**
     * Uses launcherPackage when it is set. Otherwise it resolves a launcher on every call and does
     * not store the result in launcherPackage.
     */
    public static void goHome(Context context) {
        if (TextUtils.isEmpty(launcherPackage)) {
            launchHome(context, findHomeLauncherPackage(context));
        } else {
            launchHome(context, launcherPackage);
        }
    }

    /**
     * A null or empty package leaves the HOME intent unrestricted, so any home activity can match.
     */
    private static void launchHome(Context context, String homePkg) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        if (!TextUtils.isEmpty(homePkg)) {
            intent.setPackage(homePkg);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {

        }

    }

    /**
     * Prefers the resolved default home activity unless it belongs to the "android" package.
     * Otherwise it takes the last of all matching home activities. Returns null when nothing
     * matches or when any exception occurs.
     */
    private static String findHomeLauncherPackage(Context context) {
        String str = null;
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            if (info != null && !"android".equals(info.activityInfo.packageName)) {
                return info.activityInfo.packageName;
            } else {
                List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
                if (infos != null && !infos.isEmpty()) {
                    return infos.get(infos.size() - 1).activityInfo.packageName;
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            return str;
        }
    }

    public static void launchMainActivity(Context context) {
        AppLockMainActivity2.start(context);
    }

    /**
     * Defaults to 1 when unset. LockedToastHelper shows its toast only under option 1.
     */
    public static int getRelockOption(Context ctx) {
        return AppLockPrefs.getInt(ctx, "key_relock_options", 1);
    }

    /**
     * Both conditions are required: without usage access this reports false even when a password
     * exists.
     */
    public static boolean isPasswordInitialized(Context context) {
        return UsageAccessHelper.isUsageAccessSatisfied(context) && AppLockPasswordInitActivity.hasPassword(context);
    }
}
