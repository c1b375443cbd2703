/*
 * Holds the single process-wide CleanerService that the cache code calls back into, plus the
 * callback types that service uses. Host code registers an implementation with setListener.
 * Helpers such as FileScanUtils then reach it through getListener, so registration has to happen
 * before they run. The service also hands out a StatsReporter for long values and flags stored by
 * key, and it takes a ProgressCallback when a clean is started.
 */
package com.selritec.cache.stats2;

import android.content.Context;
import android.os.Bundle;

import com.lib.ads.IAdListener;

import java.io.File;
import java.util.List;

public final class CacheStatsHelper {

    public interface StatsCallbackMarker {
    }

    /**
     * Reads and writes long values and boolean flags by string key, with each call taking the
     * Context to work against.
     */
    public interface StatsReporter {

        public void setLong(Context context, String key, long value);

        public long getLong(Context context, String key, long defValue);

        public void resetFlag(Context context, String key);

        public boolean getFlag(Context context, String key);
    }
    
    public static interface ProgressCallback {
        public void shouldUseStatusBar();
    }
    
    public static interface CleanerService {

        public String getModuleId();
        public void onActivityCreated(Object activity, boolean visit);
        public void onActivityDestroyed(Object activity);
        public List<String> getIgnoreList();
        public void addWhiteList(String pkg);
        public void launchFromBridge(Context context);
        public void launchResultPage(int type, long size);
        public void launchResultPage(int type, long size, Bundle bundle);
        public void preloadAd();
        public long getPackageCacheExpire();
        public int getFileIndexMaxLevel();
        public StatsReporter getStatsReporter();
        public String getCloudScanUrl();
        public String getCloudUploadUrl();
        public String getCloudResultUrl();
        public boolean useCloudResultPath();
        public long getCleanCooldown();
        public void cancelNotification();

        // 用于记录事件分析
        public void reportStat(int event);
        public String readFile(String fileName);
        public void saveCleanSize(String key, long size);
        public int getWindowType();
        public int getPendingCount();
        public boolean isKillerConnected();
        public boolean canUseAccessibility();
        public void startClean(long size, ProgressCallback callback, boolean skip);
        public void setPendingMode(int mode);
        public int getPendingMode();
        public long getMinSysCacheAutoClear();
        public String[] listFiles(File path);
        public String getAppVersionName();
        public void showAds(IAdListener adListener, IAdListener startListener, IAdListener endListener);
        public void remove(String pkg);
        public void refresh();
    }
    
    /**
     * A shared static reference with no synchronization around it; it stays null until setListener
     * runs, and each later call replaces the previous service.
     */
    private static CleanerService listener = null;
    public static void setListener(CleanerService listener){
        CacheStatsHelper.listener = listener;
    }
    /**
     * Returns null before registration, and the callers in this package dereference the result
     * without checking it.
     */
    public static CleanerService getListener(){
        return listener;
    }
}
