/*
 * Collects finished scan tasks by type and turns them into per-category results for each
 * registered listener. A scanner passes a ScanTask to dispatchTask. That method calls each
 * listener's onStart on the calling thread and posts the task to a handler on the background
 * looper. There the task is stored in the static tasks table, converted to JunkItems and added to
 * each listener's per-category totals; a listener that has every type of a category gets that
 * category's sorted result, and once all required types are in it gets onScanFinished and a
 * service is launched. Separately, a static cache keeps a JunkCategory list until an expiry read
 * from CacheStatsHelper passes.
 */
package com.selritec.cache.scanner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.android.commonlib.util.BackgroundLooper;
import com.renrenor.junk.JunkCategory;
import com.renrenor.junk.JunkItem;
import com.renrenor.tools.booster.service.BaseMainService;
import com.selritec.cache.scanner.base.ScanItem;
import com.selritec.cache.util.PauseLock;
import com.selritec.cache.stats2.CacheStatsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton that fans scan results out to registered listeners; every listener callback runs on
 * the BackgroundLooper looper, never on the scanner threads.
 */
public class RubbishScanner {

    /**
     * Created lazily by getInstance under the class lock; only the Context from the first call is
     * kept.
     */
    private static RubbishScanner instance = null;
    /**
     * Latest ScanTask per task type, shared process-wide and guarded by its own monitor in
     * storeTask and getActiveTask.
     */
    private static final SparseArray<ScanTask> tasks = new SparseArray<ScanTask>();
    public Context context = null;
    /**
     * Bound to the background looper in the constructor, so all handleMessage work runs on that
     * one thread, one message at a time.
     */
    Handler handler = null;
    /**
     * Set from elapsedRealtime by cacheResults, not wall-clock time; getCachedResults measures the
     * cache's age from it, and 0 means nothing cached.
     */
    private static long lastCleanTime = 0;
    private static List<JunkCategory> cachedResults = null;

    public final static int MSG_TYPE_TASK_FINISH = 201;
    private final static int MSG_TYPE_CATEGORY_RESULT = 203;
    private final static int MSG_TYPE_SCAN_FINISH = 204;

    public final static class ScanTask {
        /**
         * Compared with elapsedRealtime in getActiveTask, so callers must fill it from that clock;
         * left at 0 the task counts as started at boot and expires once uptime exceeds timeout
         * (180000 ms by default).
         */
        public long startTime = 0L;
        public List<ScanItem> results = null;
        /**
         * When set, handleMessage converts only this item and ignores results.
         */
        public ScanItem singleResult = null;
        public int type = -1;
        //milliseconds后结果无效
        public long timeout = 3 * 1000 * 60;
        public long totalSize = 0;

        public ScanTask(int type) {
            this.type = type;
            // With timeout 0, getActiveTask returns this task only if elapsedRealtime still equals
            // startTime exactly.
            if (this.type == 106) {
                //重新扫描永远无效
                this.timeout = 0L;
            }
        }
    }

    public abstract static class ScanListener {
        public Context context = null;

        public ScanListener(Context context) {
            this.context = context;
        }

        /**
         * A key present here means that type was already processed for this listener; absence is
         * tested with get and default -1000, so each type counts at most once per listener.
         */
        final SparseIntArray receivedTypes = new SparseIntArray();
        /**
         * Filled in handleMessage, keyed by category id, and handed to onCategoryResult once every
         * type of that category has arrived.
         */
        final SparseArray<CategoryResult> resultsByType = new SparseArray<CategoryResult>();

        public void onStart() {

        }

        public abstract void onPathScanned(String name, long size);

        public abstract void onCategoryResult(CategoryResult categoryResult);

        public abstract void onScanFinished();

        // task types that must all arrive before the whole scan counts as finished
        static final int[] requiredTypes = new int[]{101, 102, 103, 104, 105, 106, 107, 109, 110, 108,
        };

        /**
         * True only if every listed type is recorded; an empty array returns true.
         */
        final boolean allTypesReceived(int[] types) {
            synchronized (receivedTypes) {
                for (int type : types) {
                    if (receivedTypes.get(type, -1000) == -1000) {
                        return false;
                    }
                }
                return true;
            }
        }

    }

    /**
     * Totals for one category: cacheSize sums each item's selectedSize, dataSize sums its size;
     * the default type 1000 is replaced by the category id.
     */
    public final static class CategoryResult {
        public int type = 1000;
        public long cacheSize = 0L;
        public long dataSize = 0L;
        public List<JunkItem> items = new ArrayList<JunkItem>();
    }

    public static RubbishScanner getInstance(Context context) {

        // The class lock makes creation happen once even when the first calls race.
        synchronized (RubbishScanner.class) {
            if (instance == null) {
                instance = new RubbishScanner(context);
            }
        }

        return instance;
    }

    private RubbishScanner(Context context) {

        this.context = context;

        handler = new Handler(BackgroundLooper.getBackgroundLooper()) {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case MSG_TYPE_TASK_FINISH:
                        int type = msg.arg1;
                        final ScanTask task = (ScanTask) msg.obj;
                        // Stored before listeners are notified, so getActiveTask can already
                        // return it while results are being built.
                        storeTask(type, task);

                        // Listener callbacks run while holding this lock, so other threads adding
                        // or removing listeners wait until the loop ends; changing the set from
                        // inside a callback on this thread breaks the HashSet iteration with
                        // ConcurrentModificationException.
                        synchronized (listeners) {
                            for (ScanListener listener : listeners) {
                                // A type this listener has already seen is skipped entirely, so a
                                // repeated dispatch neither doubles the totals nor re-emits
                                // results.
                                if (listener.receivedTypes.get(type, -1000) == -1000) {
                                    listener.receivedTypes.put(type, 1);
                                } else {
                                    continue;
                                }

                                // Several task types can map to one category id; their items all
                                // go into the same CategoryResult.
                                final int categoryId = JunkItem.categoryOf(type);

                                // Items for which fromScanItem returns null are dropped and add
                                // nothing to the totals.
                                if (task.singleResult != null) {
                                    JunkItem item = JunkItem
                                            .fromScanItem(
                                                    listener.context,
                                                    task.singleResult, null);

                                    if (item != null) {
                                        CategoryResult categoryResult = listener.resultsByType
                                                .get(categoryId);

                                        if (categoryResult == null) {
                                            categoryResult = new CategoryResult();
                                            categoryResult.type = categoryId;
                                            listener.resultsByType.put(categoryId,
                                                    categoryResult);
                                        }
                                        categoryResult.cacheSize += item.selectedSize;
                                        categoryResult.dataSize += item.size;
                                        categoryResult.items.add(item);

                                    }
                                } else if (task.results != null) {
                                    for (ScanItem singleResult : task.results) {
                                        JunkItem item = JunkItem.fromScanItem(
                                                listener.context, singleResult, null);

                                        if (item != null) {
                                            CategoryResult categoryResult = listener.resultsByType
                                                    .get(categoryId);

                                            if (categoryResult == null) {
                                                categoryResult = new CategoryResult();
                                                categoryResult.type = categoryId;
                                                listener.resultsByType.put(categoryId,
                                                        categoryResult);
                                            }
                                            categoryResult.cacheSize += item.selectedSize;
                                            categoryResult.dataSize += item.size;
                                            categoryResult.items.add(item);
                                        }

                                    }
                                }

                                // Example: if the category maps to types 101 and 102 and 101
                                // arrives first, nothing is emitted; when 102 arrives,
                                // allTypesReceived is true and the combined result goes out. A
                                // null type list means the category is never emitted.
                                int[] allTypes = JunkItem.typesForCategory(categoryId);
                                if (allTypes != null) {
                                    if (listener.allTypesReceived(allTypes)) {

                                        CategoryResult categoryResult = listener.resultsByType
                                                .get(categoryId);
                                        if (categoryResult != null && (categoryResult.items != null)
                                                && (!categoryResult.items.isEmpty())) {
                                            // The first item serves as the Comparator for the
                                            // whole list, so JunkItem's comparison decides the
                                            // order.
                                            Collections.sort(categoryResult.items,
                                                    categoryResult.items.get(0));
                                        }

                                        // A category whose types produced no items is still
                                        // reported, as an empty result with zero sizes.
                                        if (categoryResult == null) {
                                            categoryResult = new CategoryResult();
                                            categoryResult.type = categoryId;
                                            categoryResult.dataSize = 0;
                                            categoryResult.cacheSize = 0;
                                        }

                                        listener.onCategoryResult(categoryResult);

                                        // Checked after each completed category, so the last
                                        // category to complete triggers onScanFinished and the
                                        // scanfinish service launch for this listener.
                                        if (listener
                                                .allTypesReceived(ScanListener.requiredTypes)) {
                                            listener.onScanFinished();
                                            BaseMainService.launchService(listener.context,
                                                    "com.example.tools.booster.rubbish.scanfinish");
                                        }
                                    }
                                }
                            }
                        }

                        break;

                    // Every listener receives the same CategoryResult object, unlike the
                    // per-listener results built for task messages.
                    case MSG_TYPE_CATEGORY_RESULT:
                        synchronized (listeners) {
                            for (ScanListener listener : listeners) {
                                listener.onCategoryResult((CategoryResult) msg.obj);
                            }
                        }
                        break;
                    case MSG_TYPE_SCAN_FINISH:
                        synchronized (listeners) {
                            for (ScanListener listener : listeners) {
                                listener.onScanFinished();
                            }
                            // Launched once per message, after all listeners, with the singleton's
                            // context rather than a listener's.
                            BaseMainService.launchService(RubbishScanner.this.context,
                                    "com.example.tools.booster.rubbish.scanfinish");

                        }
                        break;

                }
            }

        };

    }

    /**
     * Returns null when no task of this type is stored or when more than timeout ms of
     * elapsedRealtime have passed since startTime; e.g. startTime 10000 and timeout 180000:
     * returned at 190000, null at 190001.
     */
    public static ScanTask getActiveTask(int type) {

        synchronized (tasks) {

            ScanTask task = tasks.get(type);
            if (task == null) {
                return null;
            }

            if (SystemClock.elapsedRealtime() - task.startTime > task.timeout) {
                // expired
                return null;
            }
            return task;
        }

    }

    public final Set<ScanListener> listeners = new HashSet<ScanListener>();


    /**
     * onStart runs on the caller's thread for every listener on every call, so dispatching ten
     * types calls it ten times per listener; the result handling happens later on the background
     * looper.
     */
    public final void dispatchTask(int type, ScanTask task) {

        synchronized (listeners) {
            for (ScanListener listener : listeners) {
                listener.onStart();
            }
        }

        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_TYPE_TASK_FINISH;
            msg.arg1 = type;
            msg.obj = task;
            msg.sendToTarget();
        }

    }


    /**
     * Records wall-clock time in the stats reporter and drops the in-memory cache, so the next
     * getCachedResults returns null.
     */
    public static void saveCleanTime(Context context) {
        final long now = System.currentTimeMillis();
        CacheStatsHelper.getListener().getStatsReporter().setLong(context, "rubbish_last_clean_time", now);
        clearCachedResults();
    }

    public static void idle() {
    }

    public Thread packageScanThread = null;
    public boolean packageScanning = false;
    public Thread fileScanThread = null;
    public boolean fileScanning = false;
    public Thread residualScanThread = null;
    public boolean residualScanning = false;
    public Thread cachedLoadThread = null;
    public boolean cachedLoadRunning = false;
    PauseLock statsWaiter = null;

    /**
     * Replaces any earlier list and restarts the expiry window from the current elapsedRealtime.
     */
    public static void cacheResults(List<JunkCategory> results) {
        synchronized (RubbishScanner.class) {
            lastCleanTime = SystemClock.elapsedRealtime();
            RubbishScanner.cachedResults = results;
        }
    }

    private static void clearCachedResults() {
        synchronized (RubbishScanner.class) {
            cachedResults = null;
            lastCleanTime = 0;
        }
    }

    /**
     * Example: expire 60000 and results cached at elapsedRealtime 5000; a call at 64000 returns
     * them, a call at 65000 clears the cache and returns null. With nothing cached, lastCleanTime
     * is 0, so the age equals uptime.
     */
    public static List<JunkCategory> getCachedResults() {
        synchronized (RubbishScanner.class) {
            final long expire = CacheStatsHelper.getListener().getPackageCacheExpire();

            if (SystemClock.elapsedRealtime() - lastCleanTime >= expire) {
                //expired
                clearCachedResults();
                return null;
            }

            return cachedResults;
        }
    }

    /**
     * The rescan task carries no items, so listeners only record type 106 as received, which can
     * complete its category or the whole scan; its startTime and timeout both stay 0.
     */
    public final void dispatchRescan() {
        final ScanTask task106 = new ScanTask(106);
        task106.results = null;
        task106.totalSize = 0L;
        dispatchTask(106, task106);

    }

    private static void storeTask(int type, ScanTask task) {
        synchronized (tasks) {
            tasks.put(type, task);
        }
    }
}
