/*
 * IntentService that handles two actions on its worker thread: saving the shared query result and
 * processing pending long cache scans. For the save action, it takes QueryManager.sharedResult and
 * clears the shared field. A result not yet marked dirty is marked dirty and passed to
 * CloudQueryLoader.load. onCreate and onDestroy report the service's lifecycle to the stats
 * listener.
 */
package com.selritec.cache.scanner.base;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.selritec.cache.junk2.CacheScanWorker;
import com.selritec.cache.junk2.CloudQueryLoader;
import com.selritec.cache.junk2.PkgPathResult;
import com.selritec.cache.query.QueryManager;
import com.selritec.cache.stats2.CacheStatsHelper;

/**
 * 负责异步保存查询结果数据的服务
 */
public class DataSaveService extends IntentService {

    private boolean saving = false;
    private boolean restartPending = false;

    public DataSaveService() {
        super("DataSaveService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CacheStatsHelper.getListener().onActivityCreated(this, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CacheStatsHelper.getListener().onActivityDestroyed(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if ("action_save_querydata".equals(intent.getAction())) {
            intent.getIntExtra("from", -1);
            SystemClock.elapsedRealtime();

            // The two flags make a request that arrives during a save rerun the loop once more
            // instead of starting a second save.
            if (saving) {
                restartPending = true;
                return;
            }
            saving = true;
            do {
                if (restartPending) {
                    restartPending = false;
                }

                final Context context = getApplicationContext();
                QueryManager.getInstance(context);
                PkgPathResult result = QueryManager.sharedResult;
                // Clearing the shared field means a later intent does not pick up the same result
                // again.
                QueryManager.sharedResult = null;
                if (result != null && result.dirty == false) {
                    // Marked before loading, so a load that throws, whose exception is ignored, is
                    // not retried.
                    result.dirty = true;
                    try {
                        CloudQueryLoader.load(context, result);
                    } catch (Exception e) {
                    }
                }

                if (restartPending) {
                    continue;
                }
                break;
            } while (true);

            saving = false;
            SystemClock.elapsedRealtime();
        } else if ("action_save_longcachetask".equals(intent.getAction())) {
            final Context context = getApplicationContext();
            // The second action only delegates to the scan worker with the application context.
            CacheScanWorker.processPendingScans(context);
        }
    }
}
