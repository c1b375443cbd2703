/*
 * Service started by action strings. For the cpucool, memoryboost, applock and rubbish scanfinish
 * actions it scans app caches through AppCleanCardHelper and stops itself when the scan finishes.
 * While it exists, its process is counted in ProcessTracker: onCreate increases the count and
 * onDestroy decreases it, both keyed by the class hash code.
 */
package com.renrenor.tools.booster.service;

import android.content.Intent;
import android.os.IBinder;

import com.renrenor.plus.process.ProcessTracker;
import com.renrenor.tools.booster.ui.AppCleanCardHelper;
import com.selritec.cache.scanner.CacheScanner;

public class MainService extends BaseMainService {

    @Override
    public void onCreate() {
        super.onCreate();

        getClass().getSimpleName();

        // 加入到进程跟踪器
        ProcessTracker.increase(getClass().hashCode());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.example.tools.booster.enter.cpucool".equals(action)
                    || "com.example.tools.booster.enter.memoryboost".equals(action)
                    || "com.example.tools.booster.enter.applock".equals(action)
                    || "com.example.tools.booster.rubbish.scanfinish".equals(action)) {
                // Only onFinished acts, by calling stopSelf; progress and results are ignored, so
                // the service stays alive until the scan reports that it has finished.
                AppCleanCardHelper.scanCaches(getApplicationContext(), new CacheScanner.ScanListener(getApplication()) {
                	@Override
                	public void onProgress(String installer, int progress,
                			long size) {
                	}

                	@Override
                	public void onResult(String clean, CacheScanner.ScanResult result) {
                	}

                	@Override
                	public void onFinished(String cardTitle) {
                		MainService.this.stopSelf();
                	}
                });
            }else if("com.example.tools.booster.enter.rubbish".equals(action)){

            }


        }

        // The base service returns the default start mode for this request.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        getClass().getSimpleName();

        // 从进程跟踪器中移除
        ProcessTracker.decrease(getClass().hashCode(), getPackageName());
    }
}
