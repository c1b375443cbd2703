/*
 * Builds a NativeAdLoader.Builder with a strategy, request timeout and cache settings chosen by
 * placement id, and returns null for any id outside its three branches. Each setting is read in
 * two steps: first a default from a property config (NotifyCleanSettings or AdConfig), then a
 * config store or settings lookup that falls back to that default. Values held in seconds are
 * multiplied by 1000 before use, so the builder and CacheConfig only receive milliseconds. Callers
 * such as NotifyAdLoader call build() on the result.
 */
package org.lormetor.notify.clean.ads;

import android.content.Context;
import android.text.TextUtils;

import org.galvalor.abtest.AbTestResolver;
import org.galvalor.stark.nativeads.CacheConfig;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.lormetor.notify.clean.config.NotifyCleanSettings;

/**
 * @description: 广告请求的工厂方法
 */

public final class AdRequestFactory {
    public static NativeAdLoader.Builder createRequest(Context context,
                                                       String placementId) {
        // 统一使用全局的Context,避免强引用Activity，导致内存泄漏
        Context appContext = context.getApplicationContext();
        NativeAdLoader.Builder builder = null;
        // A null placementId throws at this first equals call. The recommend placement turns off
        // both the cache and the memory cache but still sets the best-waiting time and offline
        // flag. With defaults, timeOut is 20 * 1000 = 20000 ms and the wait is 5000 ms.
        if (placementId.equals("M-NotiCleanFull-FamilyRecom-0026")) {
            NotifyCleanSettings config = NotifyCleanSettings.getInstance(appContext);
            long defaultTimeOut = config.getLong("notify.clean.recommend_timeout", 20);
            // Whichever value the store returns is taken as seconds; for example, a stored 30
            // gives 30000 ms.
            long timeOut = config.configStore.getLong(config.appContext, "", defaultTimeOut) * 1000;

            // 得到可以等待的最佳时间限制，用于超过可以等待的最佳时间优先使用缓存广告
            NotifyCleanSettings config2 = NotifyCleanSettings.getInstance(appContext);
            long defaultBestWaiting = config2.getLong(
                    "notify.clean.recommend_best_waiting_time", 5);
            long bestWaitingMillisecond = config2.configStore.getLong(config2.appContext, "", defaultBestWaiting) * 1000;

            NotifyCleanSettings config3 = NotifyCleanSettings.getInstance(appContext);
            String type = config3.getString("notify.clean.recommend_strategy", "");
            String strategy = config3.configStore.getString(config3.appContext, "", type);

            NotifyCleanSettings config4 = NotifyCleanSettings.getInstance(appContext);
            int requestType = config4.getInt("notify.clean.recommend_request_type", 1);
            // Offline cache is on only when the request type is exactly 1, which is also the
            // default here, so it is on unless a stored value says otherwise.
            boolean offlineCache = config4.configStore.getInt(config4.appContext, "", requestType) == 1;

            CacheConfig.CacheConfigBuilder cacheConfigBuilder = new CacheConfig.CacheConfigBuilder();

            builder = new NativeAdLoader.Builder(appContext, placementId)
                    .setStrategy(strategy, timeOut);
            cacheConfigBuilder.memoryCache = false;
            cacheConfigBuilder.cacheEnabled = false;
            cacheConfigBuilder.timeoutMillis = bestWaitingMillisecond;
            cacheConfigBuilder.offlineCache = offlineCache;
            // 完成请求器
            builder.setCacheConfig(cacheConfigBuilder.build());

        } else if (placementId.equals("M-NotifyClean-Ads-Opz-0023")) {
            // AdConfig.getInstance returns its single instance, so config through adConfig7 are
            // the same object and only the keys differ.
            AdConfig config = AdConfig.getInstance(appContext);
            long defaultBestWaiting = config.getLong("stark.best.waiting.second", 5);
            // The best-waiting default is 5 s, giving 5000 ms unless the settings hold another
            // number.
            long bestWaitingMillisecond = config.settings.getLong(config.context, "carmmbO", defaultBestWaiting) * 1000;

            AdConfig config3 = AdConfig.getInstance(appContext);
            long bestTimeout = config3.getLong("stark.ad_resource.timeout.second", 20);
            long timeOut = config3.settings.getLong(config3.context, "", bestTimeout) * 1000;

            AdConfig config4 = AdConfig.getInstance(appContext);
            int requestType = config4.getInt("stark.request.type", 0);
            // Here the request-type default is 0, so offline cache stays off unless a stored value
            // of 1 is found.
            boolean isOffline = config4.settings.getInt(config4.context, "", requestType) == 1;

            AdConfig adConfig5 = AdConfig.getInstance(appContext);
            String defaultStrategy = AbTestResolver.resolve(adConfig5, "stark.ad.source.strategy", "");
            String strategy = adConfig5.settings.getRemoteString(adConfig5.context, "", "", defaultStrategy);

            AdConfig adConfig6 = AdConfig.getInstance(appContext);
            // Default ad expiry is 3600 s, which becomes 3600000 ms as the default expiry of each
            // cached ad source.
            long defaultMemoryCache = adConfig6.getLong("stark.ad.expired.time.s", 3600);
            long memoryCacheTimeMillis = adConfig6.settings.getLong(adConfig6.context, "", defaultMemoryCache) * 1000;

            AdConfig adConfig7 = AdConfig.getInstance(appContext);
            String temp = adConfig7.getString("stark.ad.source.expired.time.m");
            String defaultPriority = "";
            // A missing or empty property leaves the expiry string empty before it is passed as
            // the settings fallback and then parsed.
            if (!TextUtils.isEmpty(temp)) {
                defaultPriority = temp;
            }
            String sourcePriorityCache = adConfig7.settings.getString(adConfig7.context, "", defaultPriority);

            builder = new NativeAdLoader.Builder(appContext, placementId)
                    .setStrategy(strategy, timeOut);
            // 完成所有的配置项
            CacheConfig.CacheConfigBuilder cacheBuilder = new CacheConfig.CacheConfigBuilder();
            cacheBuilder.cacheEnabled = true;
            cacheBuilder.memoryCache = true;
            cacheBuilder.offlineCache = isOffline;
            // 达到最大等待时长关闭进度条
            cacheBuilder.timeoutMillis = bestWaitingMillisecond;
            // 子源缓存策略，根据配置项配置cacheTime
            cacheBuilder.defaultExpiryMillis = memoryCacheTimeMillis;

            // 广告的过期时间
            cacheBuilder.parseExpiryConfig(sourcePriorityCache);
            // 完成请求器
            builder.setCacheConfig(cacheBuilder.build());
        } else if (placementId.equals("M-NotiCleaner-S-0013")
                || placementId.equals("M-NotiCleanFull-S-0025")) {

            NotifyCleanSettings adConfig = NotifyCleanSettings.getInstance(appContext);
            // The strategy comes from the first non-empty of three keys: the sources key, then the
            // shared stark key, then the singular source key. For example, with only the last key
            // set, its value becomes the fallback for getRemoteString.
            String merge = AbTestResolver.resolve(adConfig, "notify.clean.ad.sources.strategy", "");
            if (TextUtils.isEmpty(merge)) {
                merge = AbTestResolver.resolve(adConfig, "stark.ad.source.strategy", "");
            }
            String strategyCache = "";
            if (TextUtils.isEmpty(merge)) {
                strategyCache = AbTestResolver.resolve(adConfig, "notify.clean.ad.source.strategy", "");
            } else {
                strategyCache = merge;
            }
            String strategy = adConfig.configStore.getRemoteString(adConfig.appContext, "", "", strategyCache);

            NotifyCleanSettings config2 = NotifyCleanSettings.getInstance(appContext);
            long defaultBestWaiting = config2.getLong("stark.best.waiting.second", 5);
            long bestWaitingMillisecond = config2.configStore.getLong(config2.appContext, "", defaultBestWaiting) * 1000;

            NotifyCleanSettings config3 = NotifyCleanSettings.getInstance(appContext);
            long bestTimeout = config3.getLong("stark.ad_resource.timeout.second", 20);
            long timeOut = config3.configStore.getLong(config3.appContext, "", bestTimeout) * 1000;

            NotifyCleanSettings config4 = NotifyCleanSettings.getInstance(appContext);
            int requestType = config4.getInt("stark.request.type", 0);
            boolean isOffline = config4.configStore.getInt(config4.appContext, "", requestType) == 1;

            NotifyCleanSettings adConfig5 = NotifyCleanSettings.getInstance(appContext);
            // forceRefresh follows this flag, which defaults to 1 and so is on unless a stored
            // value other than 1 is found.
            int defaultFBApp = adConfig5.getInt("stark.check.fb.app.enable", 1);
            boolean checkFBApp = adConfig5.configStore.getInt(adConfig5.appContext, "",
                    defaultFBApp) == 1;

            NotifyCleanSettings adConfig6 = NotifyCleanSettings.getInstance(appContext);
            long defaultMemoryCache = adConfig6.getLong("stark.ad.expired.time.s", 3600);
            long memoryCacheTimeMillis = adConfig6.configStore.getLong(adConfig6.appContext,
                    "cURcse", defaultMemoryCache) * 1000;

            NotifyCleanSettings adConfig7 = NotifyCleanSettings.getInstance(appContext);
            String defaultPriority = "";
            String sourcePriorityCache = adConfig7.getString("stark.ad.source.expired.time.m",
                    defaultPriority);
            sourcePriorityCache = adConfig7.configStore.getString(adConfig7.appContext,
                    "", sourcePriorityCache);

            // Unlike the other branches, this builder gets its cache config first and its strategy
            // and timeout last.
            builder = new NativeAdLoader.Builder(appContext, placementId);
            // 完成所有的配置项
            CacheConfig.CacheConfigBuilder cacheBuilder = new CacheConfig.CacheConfigBuilder();
            cacheBuilder.cacheEnabled = true;
            cacheBuilder.memoryCache = true;
            // 子源缓存策略，根据配置项配置cacheTime
            cacheBuilder.defaultExpiryMillis = memoryCacheTimeMillis;
            cacheBuilder.offlineCache = isOffline;
            // 达到最大等待时长关闭进度条
            cacheBuilder.timeoutMillis = bestWaitingMillisecond;
            cacheBuilder.forceRefresh = checkFBApp;
            cacheBuilder.parseExpiryConfig(sourcePriorityCache);
            // 完成请求器
            builder.setCacheConfig(cacheBuilder.build());

            builder.setStrategy(strategy, timeOut);
        }

        // Stays null when placementId matches no branch, so callers that call build() directly
        // need one of the known ids.
        return builder;
    }
}
