/*
 * Builds a NativeAdLoader from StarkConfig, ConfigSource and remote settings, keeps each ad it
 * loads in a list, and notifies an OnAdReadyListener as each one arrives. showSplash starts a load
 * only when ads are enabled, no load is running and the minimum interval since the last recorded
 * show has passed. It then stores the current time through SplashPrefs. getAvailableAd drains the
 * list from the front until it finds an ad that is neither expired nor shown.
 */
package org.galvalor.splash.sdk.stark;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.abtest.AbTestResolver;
import org.galvalor.defaults.ConfigSource;
import org.galvalor.stark.nativeads.CacheConfig;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.listener.NativeLoadListener;

/**
 * 开屏广告加载及拉取管理类
 */
public final class StarkSplashManager {
    public OnAdReadyListener listener;
    private Context context;
    NativeAdLoader adLoader;
    /**
     * Grows by one for each non-null ad the loader delivers. Entries leave only through
     * getAvailableAd.
     */
    List<NativeAd> cachedAds;

    public StarkSplashManager(Context context) {
        this.context = context.getApplicationContext();
        cachedAds = new ArrayList<>();

        StarkConfig adConfig = StarkConfig.getInstance(this.context);
        // The offline-cache choice comes from isRequestTypeEnabled and is handed to the cache
        // config below.
        final boolean offlineCache = adConfig.isRequestTypeEnabled();

        StarkConfig config2 = StarkConfig.getInstance(this.context);
        String strategyConfigId = "M-Splash-S-0021";
        // The strategy is built in layers. The ConfigSource value for this key goes through
        // AbTestResolver, and that result becomes the fallback for the remote lookup that follows.
        String strategy = AbTestResolver.resolve
                (config2, "splash.stark.ads.strategy",
                        ConfigSource.getInstance(config2.context)
                                .getString("splash.stark.ads.strategy"));
        strategy = config2.remoteConfig.getRemoteString(config2.context, "kGnONi7", "iHH09Tt"
                , strategy);
        long timeout = StarkConfig.getInstance(this.context).getAdSourceTimeout();
        final long bestWaitingTime = StarkConfig.getInstance(this.context).getBestWaitingTime();

        StarkConfig config = StarkConfig.getInstance(this.context);
        long anExpire = config.getLong("stark.an.expire.m", 300L);
        anExpire = config.remoteConfig.getLong(config.context, "cHlBCzm", anExpire);
        StarkConfig config1 = StarkConfig.getInstance(this.context);

        long abExpire = config1.getLong("stark.ab.expire.m", 60L);
        abExpire = config1.remoteConfig.getLong(config1.context, "OPllVmn", abExpire);

        StarkConfig config4 = StarkConfig.getInstance(this.context);
        // Empty when the property is missing. The remote value may replace it before
        // parseExpiryConfig reads it.
        String expireStr = config4.getStringOrDefault("stark.native.ad.source.expire.str", "");
        expireStr = config4.remoteConfig.getString(config4.context, "FWPhoG", expireStr);
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(this.context, strategyConfigId)
                .setStrategy(strategy, timeout);

        CacheConfig.CacheConfigBuilder cacheConfigBuilder = new CacheConfig.CacheConfigBuilder();
        // bestWaitingTime is in milliseconds (5000 by default) and becomes the cache timeout.
        cacheConfigBuilder.timeoutMillis = bestWaitingTime;
        cacheConfigBuilder.offlineCache = offlineCache;
        cacheConfigBuilder.cacheEnabled = true;

        cacheConfigBuilder.memoryCache = true;
        CacheConfig cacheConfig = cacheConfigBuilder
                .parseExpiryConfig(expireStr).build();
        // The loader is built once per manager. The listener is attached right after, before
        // showSplash can start any load.
        adLoader = builder.setCacheConfig(cacheConfig).build();

        adLoader.setListener(new NativeLoadListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                // The listener field is read at callback time, so it may be set after
                // construction. Only non-null ads are cached and announced.
                if (ad != null) {
                    cachedAds.add(ad);
                    if (listener != null) {
                        listener.onAdReady();
                    }
                } else {
                    ErrorCode errorCode = ErrorCode.NETWORK_NO_FILL;
                }
            }

            @Override
            public void onAdFailed(ErrorCode errorCode) {
            }
        });
    }


    /**
     * 总的控制开关
     */
    public final boolean isAdEnabled() {
        StarkConfig config = StarkConfig.getInstance(this.context);
        return config.isAdEnabled();
    }

    /**
     * 展示开屏广告，并记录本次展示时间
     */
    public final void showSplash() {
        // Returns without loading while a load is still running, so repeated calls do not stack
        // requests.
        if (adLoader == null || adLoader.inner.isLoading() || !isAdEnabled()) {
            return;
        }

        if (canShowSplash()) {
            adLoader.inner.load();
            // The time is stored when the load starts, not when an ad is displayed, so the
            // interval counts from the request.
            SplashPrefs.putLong
                    (context, SplashPrefs.Key.KEY_LAST_SHOW_SPLASH_TIME, System.currentTimeMillis());
        }
    }

    /**
     * 距离上次展示开屏时间是否间隔了最小展示间隔
     *
     * @return true 间隔了最小间隔时间，可以展示
     */
    public final boolean canShowSplash() {
        long current = System.currentTimeMillis();
        long old = SplashPrefs.getLong4
                (context, SplashPrefs.Key.KEY_LAST_SHOW_SPLASH_TIME);
        // Allows a show when more than the interval has passed, or when the stored time lies in
        // the future, as after the clock was set back. With nothing stored, old is 0 and the first
        // call passes. Example: with an interval of 10,800,000 ms, a show 10,000,000 ms ago gives
        // false.
        return current - old > StarkConfig.getInstance(context).getIntervalMillis()
                || current < old;
    }

    /**
     * 获取一个可用的广告对象
     */
    public final NativeAd getAvailableAd() {
        while (!cachedAds.isEmpty()) {
            // Each rejected entry (null, expired or already shown) is thrown away rather than
            // kept. Returns null once the list is empty.
            NativeAd cachedAd = cachedAds.remove(0);
            if (cachedAd != null && !cachedAd.isExpired() && !cachedAd.isShown()) {
                return cachedAd;
            }
        }
        return null;
    }

    public interface OnAdReadyListener {
        void onAdReady();
    }
}
