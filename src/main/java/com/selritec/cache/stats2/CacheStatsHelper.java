package com.selritec.cache.stats2;

import android.content.Context;
import android.os.Bundle;

import com.lib.ads.AdVendor;

import java.io.File;
import java.util.List;

/**
 * Holds one process-wide CleanerService; callers such as FileScanUtils expect setListener to have
 * been called first.
 */
public final class CacheStatsHelper {

    public interface StatsCallbackMarker {
    }

    public interface StatsReporter {

        public void recordShow(Context context, String channel);

        /**
         * @channel "phone", "facebook", "whatsapp"
         */
        public void recordClean(Context context, String channel, long size);

        public boolean hasShownRecently(Context context, String channel);

        public long updateInvokedTimes(Context context, String channel, long invokedTimes);
    }
    
    public static interface ProgressCallback {
        public void shouldUseStatusBar();
    }
    
    public static interface CleanerService {

    	public void startScan(int type);
        public void cancelScan();
        public void stopScan(int type);
        public void resetScan();

        public int getScanState();
        public int getScanProgress();
        public String getScanPath();

        public long getScannedSize();
        public void showProgress(long size, ProgressCallback callback, boolean showAll);
        public long getCleanedSize();
        
        public void clean(Object object);
        public void clean(Object object, boolean refresh);
        public void onPathCleaned(String path, long size);

        public int getStorageCount();
        public long getTotalSize();
        public List<String> getStoragePaths();
        public void init(Context context);
        public String getRootPath();
        public String resolvePath(String path);
        
        public String getCachePath();
        public String getDataPath();
        public void setPath(String path);

        public int getCleanMode();
        public StatsReporter getStatsReporter();
        public boolean isCleanEnabled();
        
        // 用于记录事件分析
        public void logEvent(int event, long value);
        public void logEvent(int event, long size, Bundle bundle) ;
        
        public boolean isAdEnabled();
        public void setAdVendors(AdVendor adVendor, AdVendor classificationVendor, AdVendor hammerVendor);
        public String[] listFiles(File path);

        String getChannel();
        
        public boolean isServiceEnabled();
    }
    
    private static CleanerService listener = null;
    /**
     * Replaces any previously set service; passing null clears it.
     */
    public static void setListener(CleanerService listener){
        CacheStatsHelper.listener = listener;
    }
    public static CleanerService getListener(){
        return listener;
    }
}
