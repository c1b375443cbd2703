/*
 * Decides whether a cache-cleanup card for WhatsApp or Facebook should be shown, and fills the
 * given CacheItem with its sizes, icon, label text and listener. resolveCardOptions picks a
 * starting package. resolveCardForPackage reads the latest scan result or, failing that, a
 * cloud-configured size. shouldShowCard then applies size thresholds and waiting intervals kept in
 * shared preferences and cloud properties. When no scan result exists, a background scan of both
 * packages and all storage volumes is queued, guarded by the shared scanRunning flag, so a later
 * call can find real results. The returned item is the same object that was passed in, mutated;
 * null means no card.
 */
package com.renrenor.tools.booster.ui;

import android.content.Context;
import android.text.TextUtils;

import com.cloud.mine.config.CloudProperty;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.item.CacheItem;
import com.renrenor.tools.booster.widget.item.Item;
import com.renrenor.tools.booster.widget.listener.ItemListener;
import com.obvabex.taskmanager.CloudConfigHelper;
import com.selritec.cache.scanner.CacheScanner;
import com.selritec.cache.util.PackageSizeHelper;
import com.selritec.storage.StorageVolumes;

import org.interlaken.common.thread.ExecutorHolder;
import com.renrenor.global.utils.PackageUtils;

/**
 * app clean卡片
 */

public final class AppCleanCardHelper {

    /**
     * Shared across threads: set by the background scan task before scanning, cleared in
     * onFinished, and read by resolveCardForPackage so a new scan is not queued while one is in
     * progress.
     */
    static volatile  boolean scanRunning  = false;

    /**
     * Non-home variant that is allowed to start a scan, so a missing result triggers scanning and
     * the search may fall through to the other package.
     */
    public static Item resolveCard(Context context, CacheItem item, ItemListener listener) {
        return resolveCardOptions(context, item, false, true, listener);
    }

    /**
     * 获取卡片
     * @param isHomeCard 是否是首页卡片
     * @param needScan 是否需要扫描
     */
    public static Item resolveCardOptions(Context context, CacheItem item, boolean isHomeCard, boolean needScan, ItemListener listener) {
        // Starts from the package stored in item.path, defaulting to WhatsApp; but whenever
        // WhatsApp is not installed, Facebook is used even if item.path named WhatsApp.
        String cachePackage = item == null || item.path == null ? "com.whatsapp" : item.path;
        if (!PackageUtils.isPackageInstalled(context, "com.whatsapp")) {
            cachePackage = "com.facebook.katana";
        }
        Item resultItem = resolveCardForPackage(context, item, isHomeCard, needScan, listener, cachePackage);

        // Home cards only check one package; other cards retry with the opposite package, e.g. a
        // null for Facebook retries WhatsApp.
        if (resultItem == null && !isHomeCard) {
            return resolveCardForPackage(context, item, isHomeCard, needScan, listener,
                    "com.whatsapp".equals(cachePackage) ? "com.facebook.katana"
                            : "com.whatsapp");
        }
        return resultItem;

    }

    /**
     * Fills item for cachePackage and returns it when a card should be shown, otherwise null;
     * fields such as path, label and sizes stay overwritten even when null is returned.
     */
    private static Item resolveCardForPackage(Context context, CacheItem item, boolean isHomeCard, boolean needScan, ItemListener listener, String cachePackage) {

        // Loops at most twice, moving from WhatsApp to Facebook. A null item yields no card.
        if (item == null) {
            return null;
        }
        while (context != null) {
            // A null result means no scan data is cached for this package yet, which sends control
            // to the scan-and-cloud branch below.
            CacheScanner.ScanResult r = CacheScanner.getPackageResult(cachePackage);
            item.listener = listener;
            // The cloud value read here is only used as a fallback size when there is no scan
            // result.
            String key = CloudConfigHelper.cleanSizeKey(cachePackage);
            String value = CloudConfigHelper.getCloudString(context, key);
            // path records which package the card refers to, so after a second pass it holds the
            // last package tried.
            item.path = cachePackage;

            // packageName receives the card's description text, not a package name: a fixed string
            // for WhatsApp, or a string formatted with the app label for Facebook.
            if ("com.whatsapp".equals(cachePackage)) {
                item.packageName = context.getString(R.string.app_clean_h_c_d);
            } else if ("com.facebook.katana".equals(cachePackage)) {
                item.packageName = String.format(
                        context.getString(R.string.facebook_app_clean_home_card_desc),
                        PackageSizeHelper.getAppLabel(context, cachePackage));
            }

            if (r != null) {
                item.status = "com.whatsapp".equals(cachePackage) ? R.drawable.icon_whatsapp : R.drawable.icon_app_clean_facebook;
                item.totalSize = r.totalSize;
                item.fileCount = r.fileCount;
                item.cacheSize = r.cacheSize;

                // A home card whose files exist but total zero bytes is returned without being
                // enabled and without applying the size rule.
                if (item.totalSize <= 0 && item.fileCount > 0 && isHomeCard) {
                    return item;
                }

                // Enabled only when shouldShowCard passes; otherwise control falls through to the
                // package switch at the end of the loop.
                if (shouldShowCard(context, cachePackage, item.totalSize)) {
                    item.enabled = true;
                    return item;
                }
            } else {
                // Queues a scan only while scanRunning is false; the flag is checked again inside
                // the task because several calls may queue tasks before the first one sets it.
                if (needScan && !scanRunning) {
                    ExecutorHolder.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!scanRunning) {
                                scanRunning = true;
                                CacheScanner sc = CacheScanner.getInstance(context);
                                CacheScanner.ScanListener sl = null;
                                if (sl == null) {
                                    sl = new CacheScanner.ScanListener(context) {
                                        @Override
                                        public void onProgress(String p, int progress, long scanned) {
                                        }

                                        @Override
                                        public void onResult(String p, CacheScanner.ScanResult r) {
                                            // Results for either package write into this same
                                            // item, so whichever package reports last decides its
                                            // sizes.
                                            if (r != null && item != null) {
                                                item.totalSize = r.totalSize;
                                                item.fileCount = r.fileCount;
                                                item.cacheSize = r.cacheSize;
                                            }
                                        }

                                        @Override
                                        public void onFinished(String p) {
                                            // Detaching the listener and clearing the flag lets a
                                            // later call start a fresh scan.
                                            sc.removeListener(this);
                                            scanRunning = false;
                                        }
                                    };
                                }
                                sc.scanPackage("com.whatsapp", sl);
                                sc.scanPackage("com.facebook.katana", sl);
                                sc.scanVolumes(StorageVolumes.getAllVolumes(context));
                            }
                        }
                    });
                }

                // get card data from cloud config.
                if (!TextUtils.isEmpty(value)) {
                    // A cloud value that is not a valid long throws NumberFormatException, which
                    // is swallowed, so no card comes from that value.
                    try {
                        item.totalSize = Long.valueOf(value);
                        if (shouldShowCard(context, cachePackage, item.totalSize)) {
                            item.enabled = true;
                            return item;
                        }
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            }

            // Only a non-home search that started at WhatsApp gets a second pass with Facebook;
            // every other case ends with no card.
            if ("com.whatsapp".equals(cachePackage) && !isHomeCard) {
                cachePackage = "com.facebook.katana";
            } else {
                return null;
            }
        }

        return null;
    }

    /**
     * Runs the same three scans as the lazy scan above on the executor, but reports to the
     * caller's listener and leaves scanRunning untouched.
     */
    public static void scanCaches(final Context context, final CacheScanner.ScanListener l) {
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CacheScanner sc = CacheScanner.getInstance(context);
                sc.scanPackage("com.whatsapp", l);
                sc.scanPackage("com.facebook.katana", l);
                sc.scanVolumes(StorageVolumes.getAllVolumes(context));
            }
        });
    }

    /**
     * 用于根据云端规则来判断是否可以显示此卡片
     */
    private static boolean shouldShowCard(Context context, String packageName, long value) {
        // The int stored under CLICK_KEY plus the package suffix selects the rule. A value of 0 or
        // less needs at least 10 MiB, i.e. 10 * 1024 * 1024 = 10485760 bytes. Otherwise the cloud
        // size threshold has to pass, followed by the clean interval and the not-clean interval.
        final String CLICK_KEY = "sp_key_app_clean_card_click";
        // 检测是否已经点击过,没点击过的话
        int access = SharedPrefsUtils.getInt(context, CLICK_KEY + getPackageSuffix(packageName), 0);
        boolean shouldShow = false;
        // 从未点过清理,只有大于10M才显示
        if (access <= 0) {
            int leastSize = 10;

            if (value >= leastSize * 1024 * 1024) {
                shouldShow = true;
            }
        } else {
            // 上次清理大小要求
            final String LEAST_SIZE_KEY = "home_is_show_card_app_clean_size";
            final String CLEAN_INTERVAL_KEY = "home_is_show_card_app_clean_interval";
            final String LAST_CLEAN_TIME_KEY = "sp_key_app_clean_last_clean_time";

            // 最新达到云端大小配置时才显示
            int defValue = 50;
            // Default threshold in MiB is 100 for WhatsApp and 50 otherwise; a negative cloud
            // value restores the same defaults.
            if ("com.whatsapp".equals(packageName)) {
                defValue = 100;
            }
            int leastSize = CloudProperty.getInt(context, "config.prop",
                    LEAST_SIZE_KEY + getPackageSuffix(packageName), defValue);

            if (leastSize < 0) {
                if ("com.whatsapp".equals(packageName)) {
                    leastSize = 100;
                } else {
                    leastSize = 50;
                }
            }

            // Threshold is compared in bytes, e.g. leastSize 100 requires value >= 104857600.
            if (value < leastSize * 1024 * 1024) {
                return false;
            }

            // The stored time is in minutes since the epoch, like currentTimeInMinute; 0 means no
            // clean was recorded, which skips straight to the not-clean interval check.
            long lastCleanTime = SharedPrefsUtils.getLong(context, LAST_CLEAN_TIME_KEY + getPackageSuffix(packageName), 0l);
            int lastCleanTimeInMinute = (int) lastCleanTime;
            int currentTimeInMinute = (int) (System.currentTimeMillis() / (60 * 1000));
            if (lastCleanTimeInMinute > 0) {
                // Default clean interval is one week, 7 * 24 * 60 = 10080 minutes; a cloud value
                // of 0 or more replaces it.
                int minuteInterval = 7 * 24 * 60;
                int minuteInterval2 = CloudProperty.getInt(context, "config.prop",
                        CLEAN_INTERVAL_KEY + getPackageSuffix(packageName), minuteInterval);
                if (minuteInterval2 >= 0) {
                    minuteInterval = minuteInterval2;
                }
                // Passes once the interval has run out or the clock is earlier than the recorded
                // time; a clean 100 minutes ago with 10080 required falls through to return false.
                if (lastCleanTimeInMinute + minuteInterval <= currentTimeInMinute
                        || currentTimeInMinute - lastCleanTimeInMinute < 0) {
                    return isIntervalElapsed(context, access, currentTimeInMinute, packageName);
                }
            } else {
                return isIntervalElapsed(context, access, currentTimeInMinute, packageName);
            }
        }
        return shouldShow;
    }

    /**
     * Treats access as a minute timestamp and shows the card once the not-clean interval has
     * passed since it, or when the clock is earlier than it. The interval is three days (4320
     * minutes) unless a non-negative cloud value replaces it. E.g. access 1000 and now 5400 give
     * 1000 + 4320 = 5320 <= 5400, so true.
     */
    private static boolean isIntervalElapsed(Context context, int access, int currentTimeInMinute, String packageName) {
        boolean shouldShow = false;
        int noCleanCountInMinute = 3 * 24 * 60;
        int noCleanCountInMinute2 = CloudProperty.getInt(context, "config.prop",
                "home_is_show_card_app_not_clean_interval" + getPackageSuffix(packageName), noCleanCountInMinute);
        if (noCleanCountInMinute2 >= 0) {
            noCleanCountInMinute = noCleanCountInMinute2;
        }
        if (access + noCleanCountInMinute <= currentTimeInMinute
                || currentTimeInMinute - access < 0) {
            shouldShow = true;
        }
        return shouldShow;
    }

    /**
     * Key suffix for preference and cloud keys: WhatsApp uses the bare key and every other
     * package, not just Facebook, gets _facebook.
     */
    public static String getPackageSuffix(String packageName) {
        return "com.whatsapp".equals(packageName) ? "" : "_facebook";
    }
}
