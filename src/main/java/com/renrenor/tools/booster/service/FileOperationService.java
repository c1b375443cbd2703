/*
 * IntentService that runs file-index, path-upload and junk-cache refresh requests one at a time on
 * its worker thread. Stored timestamps and cloud-configured intervals decide whether each request
 * is due. onStartCommand runs on the main thread before an intent is queued, so a cancel disables
 * IndexScanner at once instead of waiting behind queued work. IndexScanner reports through
 * onResult and IndexCleaner through onDone, and both write the timestamps that later requests
 * check. When the queue empties and the service is destroyed, the process exits.
 */
package com.renrenor.tools.booster.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.cloud.mine.config.CloudProperty;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.selritec.cache.junk2.PkgPathResult;
import com.selritec.cache.junk2.RubbishCache;
import com.selritec.indexcleanup.IndexCleaner;
import com.selritec.cache.junk.IndexScanner;

import java.util.Random;

/**
 * 创建或取消 FileIndex
 *
 */
public class FileOperationService extends IntentService implements IndexScanner.Callback, IndexCleaner.CleanListener {

    private Context appContext = null;

    private boolean indexPending = false;
    private boolean refreshing = false;

    public FileOperationService() {
        super("FileOperationService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    /**
     * Setting the scanner flag here, before super queues the intent, lets a cancel take effect
     * while a scan is running inside onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "action_cancel_file_index".equals(intent.getAction())) {
            IndexScanner.setEnabled(false);
        } else if (intent != null && "action_create_file_index".equals(intent.getAction())) {
            IndexScanner.setEnabled(true);
            if (!IndexScanner.isRunning() && !indexPending) {
                indexPending = true;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final Context applicationContext  = getApplicationContext();
            final String action = intent.getAction();
            if ("action_cancel_file_index".equals(action)) {

            } else if ("action_upload_file_index".equals(action)) {
            	// fake_last_path_upload_time adds random jitter to the real upload time. When it
            	// is unset, lies in the future, or equals the real time, it becomes last plus 0 to
            	// 479 minutes; for example, last at 10:00 with a random 120 gives 12:00. If that
            	// lands after now, the request is dropped without saving, so fresh jitter is drawn
            	// next time.
            	long current = System.currentTimeMillis();
                long last = SharedPrefsUtils.getLong(applicationContext,
                        "last_path_upload_time", -1);
                long fakeLast = SharedPrefsUtils.getLong(applicationContext,
                        "fake_last_path_upload_time", -1);
                if (fakeLast < 0 || fakeLast > current) {
                    fakeLast = last;
                }
                if (fakeLast == last && fakeLast > 0) {
                    int randomRange = 480;
                    fakeLast += new Random().nextInt(randomRange) * 60 * 1000;
                    if (fakeLast > current) {
                        return;
                    }
                    SharedPrefsUtils.putLong(getApplicationContext(),
                            "fake_last_path_upload_time", fakeLast);
                }
                long interval = CloudProperty.getLong(applicationContext,
                        "rubbish_module.prop",
                        "path_upload_interval",
                        86400000L);
                int cloudSwitch = CloudProperty.getInt(applicationContext,
                        "rubbish_module.prop",
                        "path_upload_switch",
                        1);
                // The cleaner runs only when the cloud switch is non-zero and either more than
                // path_upload_interval (default 86400000 ms) has passed since the jittered time or
                // the clock went backwards.
                if (((current < fakeLast) || (current - fakeLast > interval))
                        && cloudSwitch != 0) {
                    IndexCleaner.cleanIfIdle(applicationContext, this);
                }
            }
            //创建文件索引
            else if ("action_create_file_index".equals(action)) {
            	//获取上次索引的时间
                long lastIndex = SharedPrefsUtils.getLong(applicationContext,
                        "last_file_index_time", -1);
                long interval = CloudProperty.getLong(applicationContext,
                        "rubbish_module.prop",
                        "index_interval",
                        86400000L);
                // With no stored index time lastIndex is -1, so current - lastIndex exceeds any
                // interval and the first request always scans.
                long current = System.currentTimeMillis();
                //如果当前时间小于上次索引/或(当前时间-上次索引的时间)>索引间隔,就索引
                if ((current < lastIndex) || (current - lastIndex > interval)) {
                    IndexScanner.scan(applicationContext, this);
                }
            } else if ("action_refresh_cache_data".equals(action)) {
            	// The default upload interval is D * 1000 + 1 = 86400 * 1000 + 1 = 86400001 ms.
            	RubbishCache.setUploadInterval(CloudProperty.getLong(appContext,"rubbish_module.prop",
                        "rubbish_upload_interval",
                        D * 1000 + 1));
            	// refreshing keeps refreshes from overlapping, and nothing happens when no cache
            	// exists yet.
            	if (refreshing || !RubbishCache.hasCache(appContext)) {
                    return;
                }
                refreshing = true;

                PkgPathResult result = RubbishCache.load(getApplicationContext());
                //返回数据完整且两组数量一致时更新,否则重建
                if (!(result == null || result.tags == null
                        || result.pkgIds == null || result.tags.size() != result.pkgIds.size())) {
                    RubbishCache.update(appContext);
                } else {
                    RubbishCache.rebuild(appContext);
                }
                refreshing = false;

            }
        }

    }

    /**
     * On failure the last index time is set to now minus (index interval - 3600000 ms), so the
     * next scan becomes due about an hour later. For example, with a 24-hour interval it is stored
     * as 23 hours ago. If the interval is one hour or less, nothing is stored.
     */
    @Override
    public final void onResult(boolean success) {
        if (success) {
            SharedPrefsUtils.putLong(getApplicationContext(),
                    "last_file_index_time", System.currentTimeMillis());
        } else {
            int cancelInterval = 3600 * 1000;
            long interval = CloudProperty.getLong(getApplicationContext(),
                    "rubbish_module.prop",
                    "index_interval",
                    86400000L);
            interval -= cancelInterval;
            if (interval > 0) {
                SharedPrefsUtils.putLong(getApplicationContext(),
                        "last_file_index_time", System.currentTimeMillis() - interval);
            }
        }
    }

    /**
     * Writes the same time to both keys, so the next upload check sees the jittered time equal to
     * the real one and draws fresh jitter.
     */
    @Override
    public final void onDone() {
        SharedPrefsUtils.putLong(getApplicationContext(),
                "last_path_upload_time", System.currentTimeMillis());
        SharedPrefsUtils.putLong(getApplicationContext(),
                "fake_last_path_upload_time", System.currentTimeMillis());
    }

    /**
     * System.exit(0) ends the whole process, not just this service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.exit(0);
    }

    private static final long D = 24 * 3600;
}
