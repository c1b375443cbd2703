/*
 * Preloads one native ad for the "M-AppLocker-S-0011" placement and keeps it in the public
 * nativeAd field. loadAd passes through gates in order: an enable switch, a minimum interval since
 * the last load, a daily show cap, a check for a load in progress and a check for a still-valid
 * ad. Only when all of them pass does it read strategy, timeout, cache and expiry settings from
 * AppLockPrefs, build the library loader, attach a listener and start loading. The listener logs
 * numeric statistics codes, keeps the per-day counter that the cap gate reads on later calls, and
 * forwards click and impression events to adListener when one is set.
 */
package com.sellelia.aar.applock.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sellelia.aar.applock.c.AppConfig2;
import com.sellelia.aar.applock.track.StatisticsManager;

import org.galvalor.abtest.AbTestResolver;
import org.galvalor.defaults.ConfigSource;
import org.galvalor.stark.nativeads.AdPlatform;
import org.galvalor.stark.nativeads.CacheConfig;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdManager;
import org.galvalor.stark.nativeads.listener.NativeLoadListener;

public class NativeAdLoader {

    public static final boolean DEBUG = AppConfig2.debug;

    /**
     * The last ad delivered by the load listener. loadAd reads it, and an ad that is still valid
     * stops any reload.
     */
    public NativeAd nativeAd;
    /**
     * The library loader from the latest request; its inner loader's isLoading() stops overlapping
     * requests.
     */
    private org.galvalor.stark.nativeads.NativeAdLoader loadedAd;

    private static NativeAdLoader instance;
    Context context;

    /**
     * Optional outside listener; click and impression events reach it only after the statistics
     * codes are logged.
     */
    NativeAd.NativeAdEventListener adListener;

    private NativeAdLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static NativeAdLoader getInstance(Context context) {
        // With a null context and no instance yet, this returns null instead of creating one. Once
        // an instance exists, any context, including null, gets that same instance.
        if (context != null && instance == null) {
            synchronized (NativeAdLoader.class) {
                if (instance == null) {
                    instance = new NativeAdLoader(context);
                }
            }
        }
        return instance;
    }


    /**
     * Preloads the lock native ad when it is enabled and the load interval and daily show limit allow it.
     */
    public final void loadAd() {

        AppLockPrefs appLockPrefs = AppLockPrefs.getInstance(context);
        int enable =
                appLockPrefs.getInt("al.ad.enable", 0x1);
        // The property al.ad.enable defaults to 1, and the override must resolve to exactly 1 for
        // loading to go on.
        boolean isEnable = appLockPrefs.adPrefs.getInt(appLockPrefs.context, "GHWGN2k", enable) == 1;

        if (!isEnable) {
            if (DEBUG) {
                Log.d("LockNativeAdLoader", "App locker ad disable");
            }
            return;
        }
        // 如果加载成功了，会把广告对象保存起来，先判断保存起来的广告对象是否已经过期了
        long lastLoadTime = PrefsWriter.getLong(context, "ap_key_last_load_ad_time");
        AppLockPrefs appLockPrefs2 = AppLockPrefs.getInstance(context);
        int defInterval = appLockPrefs2.getInt("al.ad.interval.load.m", 360);
        int interval = appLockPrefs2.adPrefs.getInt(appLockPrefs2.context, "6aYuzZY", defInterval);
        // Converts minutes to milliseconds. The default 360 gives 360*60000 = 21600000 ms; a
        // negative value falls back to 360, and 0 lets every call through this gate.
        long loadAdIntervalTime = (interval < 0 ? 360 : interval) * 60000L;
        if (DEBUG) {
            Log.d("LockNativeAdLoader", "isOverIntervalTime() called with: lastLoadTime = [" + lastLoadTime + "]");
            Log.d("LockNativeAdLoader", "isOverIntervalTime() called with: loadAdIntervalTime = [" + loadAdIntervalTime + "]");
        }
        // 判断是否超过了原生时间
        long currentTime = System.currentTimeMillis();

        boolean isOverIntervalTime =
                currentTime < lastLoadTime || currentTime - lastLoadTime > loadAdIntervalTime;
        boolean needPreLoadAD = false;
        if (isOverIntervalTime) {
            // 判断一天内是否超过了展示次数上限
            int showCount = PrefsWriter.getInt(context,
                    "ap_key_last_show_ad_count");
            AppLockPrefs appLockPrefs3 = AppLockPrefs.getInstance(context);
            int defMaxCount = appLockPrefs3.getInt("al.ad.max.count", 2);
            int limitCount = appLockPrefs3.adPrefs.getInt(appLockPrefs3.context, "baz46lJ", defMaxCount);

            // A negative cap resets to 2, while a cap of 0 blocks loading whenever the 24-hour
            // window is still open.
            if (limitCount < 0) {
                limitCount = 2;
            }
            long lastShowAdTime = PrefsWriter.getLong(context, "ap_key_last_show_ad_time");
            long currentTime2 = System.currentTimeMillis();
            // The 24-hour window is measured from the stored last-show time, which the click
            // handler below restamps when it starts a new window.
            boolean overOneDay = currentTime2 - lastShowAdTime >= 24 * 60 * 60 * 1000L;
            if (DEBUG) {
                Log.d("LockNativeAdLoader", "isOverOneDayLimitCount() called with: showCount = [" + showCount + "]");
                Log.d("LockNativeAdLoader", "isOverOneDayLimitCount() called with: limitCount = [" + limitCount + "]");
                Log.d("LockNativeAdLoader", "isOverOneDayLimitCount() called with: overOneDay = [" + overOneDay + "]");
            }
            // Example: with a cap of 2 and a count of 2, a window started 5 hours ago blocks
            // loading; the same count with a window started 25 hours ago allows it, because
            // overOneDay is true.
            boolean overOneDayLimitCount = showCount >= limitCount && !overOneDay;
            needPreLoadAD = !overOneDayLimitCount;

        }
        if (needPreLoadAD) {
            // 不在加载中
            if (loadedAd != null && loadedAd.inner.isLoading()) {
                if (DEBUG) {
                    Log.d("LockNativeAdLoader", "preload() returned: isLoading");
                }
                return;
            }
            // 广告什么的判断
            if (nativeAd != null) {
                // A held ad that is neither expired nor destroyed ends the call. An expired or
                // destroyed one falls through to a fresh load that will replace it.
                if (!nativeAd.isExpired() && !nativeAd.isDestroyed()) {
                    if (DEBUG) {
                        Log.d("LockNativeAdLoader", "preload() returned:  NativeAd is loaded");
                    }
                    return;
                }
            }



            AppLockPrefs appLockPrefs4 = AppLockPrefs.getInstance(context);
            String adStrategy = AbTestResolver.resolve(appLockPrefs4, "al.ad.strategy",
                    ConfigSource.getInstance(appLockPrefs4.context).getString("al.ad.strategy"));
            String adStrategyValue = appLockPrefs4.adPrefs.getRemoteString(appLockPrefs4.context, "ha2yyxi", "KH79Alb", adStrategy);
            int timeout =
                    appLockPrefs4.getInt("al.ad.source.timeout.second", 20);
            int timeoutSec = appLockPrefs4.adPrefs.getInt(appLockPrefs4.context, "nPwV6RR", timeout);

            // Seconds to milliseconds, with a 20 s fallback for zero or negative values; for
            // example, 15 gives 15000 ms.
            long adSourceTimeOut = timeoutSec <= 0 ? 20 * 1000L : timeoutSec * 1000L;
            int bestWaitingTime =
                    appLockPrefs4.getInt("al.ad.best.waiting.second", 5);
            int best = appLockPrefs4.adPrefs.getInt(appLockPrefs4.context, "lanfaWx", bestWaitingTime);
            // Same rule for the best-waiting time, with a 5 s fallback.
            long bestWaitingTimeMs = best <= 0 ? 5 * 1000L : best * 1000L;
            int beforeRequestType = appLockPrefs4.getInt("al.ad.request.type", 1);
            int offlineCacheInt =
                    appLockPrefs4.adPrefs.getInt(appLockPrefs4.context, "k54SxB", beforeRequestType);
            // The property al.ad.request.type defaults to 1, so the offline cache is on unless an
            // override says otherwise.
            boolean offlineCache = offlineCacheInt == 1;
            AppLockPrefs appLockPrefs8 = AppLockPrefs.getInstance(context);
            int checkAppInstallDefault = appLockPrefs8.getInt("stark.check.fb.app.enable", 0);
            int checkAppInstallVal = appLockPrefs8.adPrefs.getInt(appLockPrefs8.context, "lPwgeRB", checkAppInstallDefault);

            // Values outside 0..1 become 0; the result ends up in the cache config's forceRefresh
            // flag.
            if (0 > checkAppInstallVal || checkAppInstallVal > 1) {
                checkAppInstallVal = 0;
            }
            boolean checkAppInstall = checkAppInstallVal == 1;

            // 获取广告过期时间策略
            AppLockPrefs appLockPrefs9 = AppLockPrefs.getInstance(context);
            String strategy = appLockPrefs9.getString("al.ad.expire.time.strategy");
            if (AppLockPrefs.DEBUG) {
                Log.d("bp", "getString value= " + strategy);
            }

            // A null or empty string becomes "" before it is handed to parseExpiryConfig.
            if (TextUtils.isEmpty(strategy)) {
                strategy = "";
            }

            // The strategy string and the per-source timeout go to the builder; the waiting time,
            // the offline-cache flag and the refresh flag go into CacheConfig.
            org.galvalor.stark.nativeads.NativeAdLoader.Builder builder =
                    new org.galvalor.stark.nativeads.NativeAdLoader.Builder(context, "M-AppLocker-S-0011")
                            .setStrategy(adStrategyValue, adSourceTimeOut);
            CacheConfig.CacheConfigBuilder cacheConfigBuilder = new CacheConfig.CacheConfigBuilder();
            cacheConfigBuilder.timeoutMillis = bestWaitingTimeMs;
            cacheConfigBuilder.offlineCache = offlineCache;
            cacheConfigBuilder.forceRefresh = checkAppInstall;
            CacheConfig cacheConfig = cacheConfigBuilder
                    .parseExpiryConfig(strategy)
                    .build();
            loadedAd
                    = builder
                    .setCacheConfig(cacheConfig)
                    .build();
            // The listener is set before inner.load() so that any callback from this request finds
            // it already in place.
            loadedAd.setListener(new NativeLoadListener() {
                @Override
                public void onAdLoaded(final NativeAd nativeAd) {
                    // A non-null ad replaces the nativeAd field; a null one is sent to onAdFailed
                    // with NETWORK_NO_FILL, so it is counted as a failure.
                    if (nativeAd != null) {
                        NativeAdLoader.this.nativeAd = nativeAd;
                        if (DEBUG) {
                            Log.d("LockNativeAdLoader", "onNativeLoad() called with: nativeAd = [" + nativeAd + "]");
                        }
                        // Code 1101 is logged on success; the failure path logs 1102, and each
                        // started request logs 1100 after load().
                        StatisticsManager.logFunction(1101);
                        NativeAdLoader.this.nativeAd.setEventListener(new NativeAd.NativeAdEventListener() {
                            @Override
                            public void onAdClicked(View view) {
                                // daily show counter
                                long lastShowAdTime = PrefsWriter.getLong(context,
                                        "ap_key_last_show_ad_time");
                                long currentTime = System.currentTimeMillis();
                                // The first click at least 24 h after the stored time starts a new
                                // window, stamping now and resetting the count to 1. Otherwise the
                                // count goes up by one; for example, a count of 1 three hours into
                                // the window becomes 2.
                                if (currentTime - lastShowAdTime >= 24 * 60 * 60 * 1000L) {
                                    PrefsWriter.putLong(context,
                                            "ap_key_last_show_ad_time",
                                            currentTime);
                                    PrefsWriter
                                            .putInt(context, "ap_key_last_show_ad_count",
                                                    1);
                                } else {
                                    int showCount = PrefsWriter.getInt(context,
                                            "ap_key_last_show_ad_count");
                                    PrefsWriter.putInt(context, "ap_key_last_show_ad_count",
                                            showCount + 1);
                                }
                                StatisticsManager.logFunction(1103);
                                // The field is read again here because a later load may have
                                // replaced it. Each listed platform constant logs its own code,
                                // and other platforms log nothing beyond 1103.
                                if (NativeAdLoader.this.nativeAd != null) {
                                    AdPlatform adPlatform = NativeAdLoader.this.nativeAd.getAdPlatform();
                                    switch (adPlatform) {
                                        case FACEBOOK_NATIVE:
                                            StatisticsManager.logFunction(1105);
                                            break;
                                        case ADMOB_NATIVE:
                                            StatisticsManager.logFunction(1104);
                                            break;
                                        case APP_LOVIN_NATIVE:
                                            StatisticsManager.logFunction(1106);
                                            break;
                                        case MY_TARGET_NATIVE:
                                            StatisticsManager.logFunction(1107);
                                            break;
                                        case UNION_OFFER:
                                            StatisticsManager.logFunction(1114);
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                // Forwarded after the counter update and logging, so an outside
                                // listener sees the state that has just been updated.
                                if (adListener != null) {
                                    adListener.onAdClicked(view);
                                }

                            }

                            @Override
                            public void onAdImpressed(View yourView) {
                                // Impressions log a per-platform code but, unlike clicks, leave
                                // the daily counter and its timestamp unchanged.
                                if (NativeAdLoader.this.nativeAd != null) {
                                    AdPlatform adPlatform = NativeAdLoader.this.nativeAd.getAdPlatform();
                                    switch (adPlatform) {
                                        case FACEBOOK_NATIVE:
                                            StatisticsManager.logFunction(1109);
                                            break;
                                        case ADMOB_NATIVE:
                                            StatisticsManager.logFunction(1113);
                                            break;
                                        case APP_LOVIN_NATIVE:
                                            StatisticsManager.logFunction(1110);
                                            break;
                                        case MY_TARGET_NATIVE:
                                            StatisticsManager.logFunction(1111);
                                            break;
                                        case UNION_OFFER:
                                            StatisticsManager.logFunction(1112);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                if (adListener != null) {
                                    adListener.onAdImpressed(yourView);
                                }
                            }
                        });
                    } else {
                        this.onAdFailed(ErrorCode.NETWORK_NO_FILL);
                    }
                }

                @Override
                public void onAdFailed(ErrorCode errorCode) {
                    if (DEBUG) {
                        Log.d("LockNativeAdLoader", "onNativeFail() called with: nativeErrorCode = [" + errorCode + "]");
                    }
                    // Failures are only logged; nativeAd keeps whatever it held before, and
                    // nothing is retried here.
                    StatisticsManager.logFunction(1102);
                }
            });
            // The load time is stamped right after load() is called, whatever the outcome, so the
            // interval gate also spaces out failed requests.
            loadedAd.inner.load();
            PrefsWriter.putLong(context, "ap_key_last_load_ad_time", System.currentTimeMillis());
            StatisticsManager.logFunction(1100);
        } else {
            // Reached when the interval gate or the daily-cap gate refuses the load.
            if (DEBUG) {
                Log.d("LockNativeAdLoader", "preload() returned: Not match condition");
            }
        }
    }
}
