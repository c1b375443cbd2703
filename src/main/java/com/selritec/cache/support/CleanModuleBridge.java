/*
 * Lets the cleaner module reach the host app through one object: stats, ads, cloud properties,
 * preferences, result pages, the whitelist and the booster service. All of these are reached
 * through the Context given at construction. Most tunables are read from the "rubbish_module.prop"
 * cloud property file with a hard-coded default, so the default comes back whenever the property
 * is absent. The three cloud URL getters all go through getCloudHost. Each returns null unless
 * both a host and its own path property are non-empty. The whitelist manager and the stats
 * reporter are built on first use and then reused, while pendingMode is plain state that only
 * setPendingMode changes.
 */
package com.selritec.cache.support;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.blade.clean.R;
import com.cloud.mine.config.CloudProperty;
import com.j.ads.AdFactory;
import com.lib.ads.IAdListener;
import com.renrenor.global.utils.FileUtils;
import com.renrenor.global.utils.SharedPrefsUtils;
import com.renrenor.global.utils.TextLinesUtils;
import com.renrenor.global.utils.WindowTypeUtils;
import com.renrenor.launcher.stats.StatsManager;
import com.renrenor.plus.process.ProcessTracker;
import com.renrenor.tools.booster.common.AdPresenter;
import com.renrenor.tools.booster.cpu.ui.NotificationUtil;
import com.renrenor.tools.booster.service.BoosterService;
import com.renrenor.tools.booster.ui.BridgeLauncher;
import com.obvabex.accessibility.monitor.AccessibilityUtils;
import com.obvabex.accessibility.monitor.ProcessKiller;
import com.obvabex.boost.api.WhiteListManager;
import com.obvabex.taskmanager.CloudConfigHelper;
import com.dorvotix.rx.OS;
import com.selritec.cache.scanner.base.RubbishScanningActivity;
import com.selritec.cache.stats2.CacheStatsHelper;

import java.io.File;
import java.util.List;

import org.interlaken.common.utils.ResourceUtils;

public final class CleanModuleBridge implements CacheStatsHelper.CleanerService {
    CacheStatsHelper.StatsCallbackMarker scanCallback = null;
    /**
     * Built by the first addWhiteList call and reused by every later one.
     */
    WhiteListManager packageCleaner = null;
    /**
     * Starts at 0 and holds whatever setPendingMode last stored, which getPendingMode reads back
     * unchanged.
     */
    private int pendingMode = 0;
    private Context context = null;
    /**
     * Built lazily by getStatsReporter so repeated calls hand out the same reporter.
     */
    PrefsStore prefStore = null;

    /**
     * Every method reads through this context, and only cancelNotification checks it for null, so
     * callers must pass a non-null context.
     */
    public CleanModuleBridge(final Context context) {
        this.context = context;
    }

    @Override
    public final String getModuleId() {
        // A fixed literal; it is not read from the cloud properties like the other settings.
        return "560";
    }

    @Override
    public final void onActivityCreated(final Object o, final boolean b) {
        o.getClass().getSimpleName();
        // Keyed by the Class object's hash, so every instance of one activity class shares a key;
        // onActivityDestroyed must decrease with the same key for the count to balance.
        ProcessTracker.increase(o.getClass().hashCode());
        if (b) {
            // Only when b is true is this open recorded as the last visit; a scanning activity
            // additionally stamps the last junk clean time below.
            SharedPrefsUtils.putLong(this.context, "sp_key_last_visit_time", System.currentTimeMillis());
        }
        if (o instanceof RubbishScanningActivity) {
            SharedPrefsUtils.putLong(this.context, "sp_key_last_junk_clean", System.currentTimeMillis());
        }
    }

    @Override
    public final void onActivityDestroyed(final Object o) {
        o.getClass().getSimpleName();
        // Uses the same class hash as onActivityCreated so each creation is matched by one
        // decrease.
        ProcessTracker.decrease(o.getClass().hashCode(), this.context.getPackageName());
    }

    @Override
    public final List<String> getIgnoreList() {
        List<String> lines = null;
        try {
            lines = TextLinesUtils.readLines(ResourceUtils.openStream(this.context, "scan_ignore.dat"));
        } catch (Exception ex) {
        }
        return lines;
    }

    @Override
    public final void addWhiteList(final String s) {
        if (this.packageCleaner == null) {
            this.packageCleaner = new WhiteListManager(this.context);
        }
        this.packageCleaner.addPackage(s);
    }

    @Override
    public final void launchFromBridge(final Context context) {
        // Uses the caller's context, not the stored one, and passes -1 as the second argument.
        BridgeLauncher.launchRestartTarget(context, -1);
    }

    @Override
    public final void launchResultPage(final int n, final long n2) {
        switch (n) {
            case 1001: {
                RubbishCleanResultActivity.launch(this.context, n2, true);
                break;
            }
            case 1002: {
                RubbishCleanResultActivity.launch(this.context, n2, false);
                break;
            }
            case 1003: {
                SpecialAppCleanResultActivity.launch(this.context, n2, null);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public final void launchResultPage(final int n, final long n2, final Bundle bundle) {
        switch (n) {
            case 1001: {
                RubbishCleanResultActivity.launchWithBundle(this.context, n2, bundle);
                break;
            }
            case 1002: {
                RubbishCleanResultActivity.launch(this.context, n2, false);
                break;
            }
            case 1003: {
                SpecialAppCleanResultActivity.launch(this.context, n2, bundle);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public final void preloadAd() {
        // Loads ad 306 ahead of time; nothing in this method shows it.
        AdFactory.getAd(this.context, 306).load(null, false);
    }

    @Override
    public final long getPackageCacheExpire() {
        // Falls back to 259200000 when the cloud property is missing.
        return CloudProperty.getLong(this.context, "rubbish_module.prop", "pkg_cache_expire", 259200000L);
    }

    @Override
    public final int getFileIndexMaxLevel() {
        // Falls back to level 4 when the cloud property is missing.
        return CloudProperty.getInt(this.context, "rubbish_module.prop", "file_index_max_level", 4);
    }

    @Override
    public final CacheStatsHelper.StatsReporter getStatsReporter() {
        if (this.prefStore == null) {
            this.prefStore = new PrefsStore();
        }
        return this.prefStore;
    }

    @Override
    public final String getCloudScanUrl() {
        String s = null;
        final String cloudHost = this.getCloudHost();
        if (!TextUtils.isEmpty(cloudHost)) {
            final String string = CloudProperty.getString(this.context, "rubbish_module.prop", "cclean.pathapi", "");
            if (!TextUtils.isEmpty(string)) {
                s = "http://" + cloudHost + "/" + string;
            }
        }
        return s;
    }

    @Override
    public final String getCloudUploadUrl() {
        String s = null;
        final String cloudHost = this.getCloudHost();
        if (!TextUtils.isEmpty(cloudHost)) {
            final String string = CloudProperty.getString(this.context, "rubbish_module.prop", "cclean.uploadapi", "");
            if (!TextUtils.isEmpty(string)) {
                s = "http://" + cloudHost + "/" + string;
            }
        }
        return s;
    }

    @Override
    public final String getCloudResultUrl() {
        String s = null;
        final String cloudHost = this.getCloudHost();
        if (!TextUtils.isEmpty(cloudHost)) {
            final String string = CloudProperty.getString(this.context, "rubbish_module.prop", "cclean.respathapi", "");
            if (!TextUtils.isEmpty(string)) {
                s = "http://" + cloudHost + "/" + string;
            }
        }
        return s;
    }

    @Override
    public final boolean useCloudResultPath() {
        boolean equals = true;
        if (!TextUtils.isEmpty(this.getCloudHost())) {
            final String string = CloudProperty.getString(this.context, "rubbish_module.prop", "cclean.respathtype", "");
            if (!TextUtils.isEmpty(string)) {
                equals = "2".equals(string);
            }
        }
        return equals;
    }

    // Picks one of the configured hosts, spread by uptime
    private String getCloudHost() {
        String string = null;
        // A missing count reads as -1, and any count of 0 or less returns null without reading any
        // host key.
        final int int1 = CloudProperty.getInt(this.context, "rubbish_module.prop", "cclean.host.cnt", -1);
        if (int1 > 0) {
            // Uptime modulo the count gives an index from 0 to count-1; e.g. with 3 hosts and
            // elapsedRealtime 1000001 the index is 2, so key cclean.host2 is read, which means
            // host keys are numbered from 0.
            final long n = SystemClock.elapsedRealtime() % int1;
            string = CloudProperty.getString(this.context, "rubbish_module.prop", "cclean.host" + n, "");
        }
        return string;
    }

    @Override
    public final long getCleanCooldown() {
        // Falls back to 300000 when the cloud property is missing.
        return CloudProperty.getLong(this.context, "rubbish_module.prop", "rubbish_clean_cd", 300000L);
    }

    @Override
    public final void cancelNotification() {
        // Cancels only notification id 1002, and does nothing when the context or the manager is
        // null.
        if (this.context != null) {
            final NotificationManager notificationManager = NotificationUtil.getNotificationManager(this.context);
            if (notificationManager != null) {
                notificationManager.cancel(1002);
            }
        }
    }

    @Override
    public final void reportStat(final int n) {
        // Each call reports the given id with a count of 1.
        StatsManager.report(this.context, n, 1);
    }

    @Override
    public final String readFile(final String fileName) {
        String text = null;
        try {
            text = FileUtils.readText(ResourceUtils.openStream(this.context, fileName));
        } catch (Exception ex) {
        }
        return text;
    }

    @Override
    public final void saveCleanSize(final String s, final long n) {
        // Stores the size as a decimal string under a key derived from s, e.g. n = 4096 is stored
        // as "4096".
        CloudConfigHelper.setCloudString(this.context, CloudConfigHelper.cleanSizeKey(s), String.valueOf(n));
    }

    @Override
    public final int getWindowType() {
        return WindowTypeUtils.getOverlayWindowType(false);
    }

    @Override
    public final int getPendingCount() {
        new WhiteListManager(this.context);
        return -1;
    }

    @Override
    public final boolean isKillerConnected() {
        // Builds a fresh ProcessKiller on each call; no connection is kept between calls.
        return new ProcessKiller(this.context).testConnection();
    }

    @Override
    public final boolean canUseAccessibility() {
        final boolean marshmallowOrLater = AccessibilityUtils.isMarshmallowOrLater();
        final boolean accessibilityServiceEnabled = AccessibilityUtils.isAccessibilityServiceEnabled(this.context);
        boolean b = false;
        if (marshmallowOrLater && accessibilityServiceEnabled && Build.VERSION.SDK_INT >= 23) {
            b = true;
        }
        return b;
    }

    @Override
    public final void startClean(final long n, final CacheStatsHelper.ProgressCallback progressCallback, final boolean b) {
        final BoosterService.ResultCallback resultCallback = new BoosterService.ResultCallback() {
            public final void onResult(final boolean b) {
                if (progressCallback != null) {
                    progressCallback.shouldUseStatusBar();
                }
            }
        };
        BoosterService.getService(this.context).startClean(n, resultCallback, b);
    }

    @Override
    public final void setPendingMode(final int n) {
        this.pendingMode = n;
    }

    @Override
    public final int getPendingMode() {
        return this.pendingMode;
    }

    @Override
    public final long getMinSysCacheAutoClear() {
        // Falls back to 12582912, which is 12 × 1024 × 1024, when the cloud property is missing.
        return CloudProperty.getLong(this.context, "rubbish_module.prop", "min_sys_cache_auto_clear", 12582912L);
    }

    @Override
    public final String[] listFiles(final File file) {
        return OS.listFiles(this.context, file);
    }

    @Override
    public final String getAppVersionName() {
        // Joins the two resource strings with a dot, e.g. "3.2" and "105" give "3.2.105".
        return this.context.getString(com.blade.clean.R.string.app_version) + "." + this.context.getString(com.blade.clean.R.string.app_build);
    }

    @Override
    public final void showAds(final IAdListener adSlot, final IAdListener adSlot2, final IAdListener adSlot3) {
        // Shows ads for slot 303, passing the three listeners on in the same order.
        AdPresenter.showAds(this.context, 303, adSlot, adSlot2, adSlot3);
    }

    /**
     * Stops the background processes of a memory junk item's package.
     */
    @Override
    public final void remove(final String pkg) {
        ((ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(pkg);
    }

    /**
     * From M on the system cache is cleared by the accessibility clean that the progress page
     * starts through startClean, so there is nothing more to free here.
     */
    @Override
    public final void refresh() {
    }
}
