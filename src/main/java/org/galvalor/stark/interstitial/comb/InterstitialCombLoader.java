/*
 * Loads one ad for a placement by trying, in order, the comma-separated sources in the request
 * config until one fills. A cached result in StrategyCache is used first. Otherwise tryNextSource
 * reads the next entry and starts a native or interstitial load based on the last character of the
 * entry's first part. Each loader's failure callback calls tryNextSource again. A fill is wrapped
 * in an InterstitialAd, reported to the callback and cached under the placement id. The listeners
 * share strategyIndex, loading and callback with the loader, and cancel detaches them.
 */
package org.galvalor.stark.interstitial.comb;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.galvalor.stark.interstitial.AdController;
import org.galvalor.stark.interstitial.InterstitialAdLoader;
import org.galvalor.stark.interstitial.AdResult;
import org.galvalor.stark.interstitial.InterstitialLoadTask;
import org.galvalor.stark.interstitial.comb.cache.StrategyCache;
import org.galvalor.stark.interstitial.comb.provider.CountProvider;
import org.galvalor.stark.interstitial.loader.InterstitialLoader;
import org.galvalor.stark.interstitial.tracking.TimingCache;
import org.galvalor.stark.interstitial.track.Tracker;
import org.galvalor.stark.interstitial.tracking.model.UnitRequest;
import org.galvalor.stark.interstitial.util.ConfigParser;
import org.galvalor.stark.nativeads.AdPlatform;
import org.galvalor.stark.nativeads.CacheConfig;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.listener.NativeLoadListener;

public final class InterstitialCombLoader {
    Context appContext;
    public boolean loading;
    /**
     * Static, so it is shared by every instance; updatePosition writes it only while it is still
     * -1, so the first non-zero count sticks.
     */
    public static int lastIndex = -1;
    String placementId;
    private NativeAdLoader nativeAdLoader;
    private InterstitialAdLoader interstitialAd;
    private LoadCallback callback;
    /**
     * -1 means no source tried yet; tryNextSource increments before reading, so the first entry
     * read is index 0.
     */
    private int strategyIndex = -1;
    private List<String[]> strategies = new ArrayList<String[]>();
    /**
     * Stays null when the configured string is empty, which makes loadAd fail at once with
     * "invalid ad strategy".
     */
    private String[] sourceSequence = null;
    private CountProvider strategyConfig;
    private InterstitialWrapper request;
    
    public InterstitialCombLoader(Context context, InterstitialWrapper request, String placementId) {

        this.request = request;
        this.placementId = placementId;
        this.appContext = context.getApplicationContext();
        if (!TextUtils.isEmpty(this.request.config.placementId)) {
            // For example "x0:u1,y1:u2" gives two entries, "x0:u1" and "y1:u2", tried in that
            // order.
            this.sourceSequence = this.request.config.placementId.split(",");
        }
    }

    public interface LoadCallback {
        void onSuccess(InterstitialAd interstitialAd);
        void onError(String error);
    }

    /**
     * A cache hit is reported synchronously with no network request. On a miss, strategyIndex is
     * reset so that a reused loader starts again from the first source.
     */
    @Deprecated
    public final void loadAd(LoadCallback callback) {
        this.callback = callback;
        InterstitialAd interstitialAd = StrategyCache.getInstance().take(placementId);
        if (interstitialAd != null) {
            notifyLoaded(interstitialAd);
        } else {
            strategyIndex = -1;
            if (sourceSequence != null && sourceSequence.length > 0) {
                tryNextSource();
            } else {
                loading = false;
                if (this.callback != null) {
                    this.callback.onError("invalid ad strategy");
                }
            }
        }
    }

    /**
     * The callback runs before updatePosition. Platforms other than the four checked skip
     * updatePosition. The non-native branch reads controller, which is set only by the
     * interstitial success path.
     */
    private void notifyLoaded(InterstitialAd interstitialAd) {
        if (callback != null) {
            callback.onSuccess(interstitialAd);
        }
        // 1: the result holds a native ad
        if (interstitialAd.state == 1) {
            AdPlatform adPlatform = interstitialAd.nativeAd.getAdPlatform();
            if (adPlatform == AdPlatform.FACEBOOK_NATIVE) {
                updatePosition();
            } else if (adPlatform == AdPlatform.ADMOB_NATIVE) {
                updatePosition();
            }
        } else {
            org.galvalor.stark.interstitial.AdPlatform adPlatform = interstitialAd.controller.platform;
            if (adPlatform == org.galvalor.stark.interstitial.AdPlatform.FACEBOOK_INTERSTITIAL) {
                updatePosition();
            } else if (adPlatform == org.galvalor.stark.interstitial.AdPlatform.ADMOB_INTERSTITIAL) {
                updatePosition();
            }
        }
    }

    private void finishLoad(boolean isSuccess) {
        if (isSuccess) {
            updatePosition();
        } else {
            updatePosition();
        }
    }


    /**
     * Worked cases: "xy0:123" gives firstStr "xy0" and loads native "xy:123"; "xy1:123" loads
     * interstitial "xy:123"; "xy:123" ends in neither digit, so the whole entry is loaded as
     * native. An entry without exactly one colon is skipped, and running past the end reports "All
     * source No Fill".
     */
    final void tryNextSource() {
        try {
            int nextIndex = strategyIndex + 1;
            if (sourceSequence != null && sourceSequence.length > nextIndex) {
                strategyIndex = nextIndex;
                String source = sourceSequence[nextIndex];
                String[] tempNetwork = source.split(":");
                if (tempNetwork.length == 2) {
                    String firstStr = tempNetwork[0];
                    String newNetworkCon = "";
                    // An empty first part leaves newNetworkCon as "", and because "" ends with
                    // neither digit, the entry falls through to loadNative(source).
                    if (!TextUtils.isEmpty(firstStr) && firstStr.length() > 0) {
                        newNetworkCon = tempNetwork[0].substring(0, firstStr.length() - 1);
                    }
                    String sourceId = newNetworkCon + ":" + tempNetwork[1];
                    if (firstStr.endsWith("0")) {
                        loadNative(sourceId);
                    } else if (firstStr.endsWith("1")) {
                        loadInterstitial(sourceId);
                    } else {
                        loadNative(source);
                    }
                } else {
                    // Recursion depth is bounded by the number of remaining entries.
                    tryNextSource();
                }
            } else {
                loading = false;
                if (callback != null) {
                    callback.onError("All source No Fill");
                }
            }
        } catch (Exception e) {
            // Any exception thrown while parsing or while starting a load synchronously is
            // reported as the same no-fill error, and loading is cleared.
            loading = false;
            if (callback != null) {
                callback.onError("All source No Fill");
            }
        }
    }

    /**
     * Builds the interstitial loader with the unit id and waitMillis. When the adUnitId string and
     * the builder's map are both present, the string is parsed into the builder's cache expiry map
     * before build().
     */
    private void loadInterstitial(String unitId) {
        loading = true;
        InterstitialAdLoader.Builder interstitialADBuilder = new InterstitialAdLoader.Builder(appContext, placementId);
        interstitialADBuilder.setAdUnit(unitId, request.config.waitMillis);
        InterstitialConfig config = request.config.settings;
        String adCacheExpiredTime = request.config.adUnitId;
        HashMap<String, Long> cacheExpiredTimes = interstitialADBuilder.cacheExpiredTimes;
        if (!TextUtils.isEmpty(adCacheExpiredTime) && cacheExpiredTimes != null) {
            ConfigParser.parseTimeouts(cacheExpiredTimes, adCacheExpiredTime);
        }

        interstitialAd = interstitialADBuilder.build();
        // The no-argument load() is the failure path: it advances to the next source. A null
        // controller on success is also routed to it.
        interstitialAd.setListener(new InterstitialLoader() {
            @Override
            public void load() {
                updatePosition();
                tryNextSource();
            }

            @Override
            public void load(AdController adController) {
                loading = false;
                if (adController != null) {
                    InterstitialAd currentInterstitialAd = new InterstitialAd(appContext, placementId, config.settings.expiryMillis, config.settings.checkApp);
                    currentInterstitialAd.controller = adController;
                    notifyLoaded(currentInterstitialAd);

                    // The ad is cached after notifying, replacing any earlier entry for this
                    // placement, so a later loadAd can reuse it.
                    StrategyCache.getInstance().put(placementId, currentInterstitialAd);
                    return;
                }
                load();

            }
        });
        // Start the request unless one is already running
        InterstitialLoadTask loadTask = interstitialAd.loadTask;
        // The request starts only if the task is idle. currentIndex and completed are reset first,
        // so loadNext begins at the first unit. An empty unit list is reported through notifyError
        // as INVALID_PARAMETER. The timing mark is recorded only when a tracker listener, a unit
        // request and a context are all present.
        if (!loadTask.loading) {
            Context context = loadTask.contextRef.get();
            UnitRequest unitRequest = loadTask.unitRequest;
            if (Tracker.getListener() != null && unitRequest != null && context != null) {
                TimingCache.getInstance().markStart(unitRequest.sessionId, 50476405);
            }
            loadTask.currentIndex = 0;
            loadTask.completed = false;
            if (loadTask.adUnits.size() > 0) {
                loadTask.loading = true;
                loadTask.loadNext();
            } else {
                loadTask.notifyError(AdResult.INVALID_PARAMETER);
            }
        }
        // Runs right after the request starts, not when it completes.
        finishLoad(true);
    }

    /**
     * Memory caching is always on. Offline caching, the timeout and forceRefresh come from
     * settings, and expiry times are parsed from the adUnitId string. waitMillis is passed along
     * with the unit id as the strategy.
     */
    private void loadNative(String unitId) {
        loading = true;
        InterstitialConfig config = request.config.settings;

        long timeoutMillisecs = config.settings.timeoutMillis;

        boolean enableOfflineCache = config.settings.cacheEnabled;
        long maxCacheTimeInMill = request.config.waitMillis;
        org.galvalor.stark.nativeads.NativeAdLoader.Builder builder = new org.galvalor.stark.nativeads.NativeAdLoader
                .Builder(appContext, placementId);
        builder.setStrategy(unitId, maxCacheTimeInMill);
        CacheConfig.CacheConfigBuilder cacheConfigBuilder = new CacheConfig.CacheConfigBuilder();
        cacheConfigBuilder.cacheEnabled = true;
        cacheConfigBuilder.memoryCache = true;
        cacheConfigBuilder.offlineCache = enableOfflineCache;
        cacheConfigBuilder.timeoutMillis = timeoutMillisecs;
        cacheConfigBuilder.forceRefresh = config.settings.checkApp;
        CacheConfig cacheConfig = cacheConfigBuilder
                .parseExpiryConfig(request.config.adUnitId)
                .build();
        nativeAdLoader = builder.setCacheConfig(cacheConfig).build();
        nativeAdLoader.setListener(new NativeLoadListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                loading = false;
                if (nativeAd != null) {
                    InterstitialAd interstitialAd = new InterstitialAd(appContext, placementId, config.settings.expiryMillis, config.settings.sourceType, config.settings.sessionId, config.settings.checkApp);
                    interstitialAd.nativeAd = nativeAd;
                    notifyLoaded(interstitialAd);

                    StrategyCache.getInstance().put(placementId, interstitialAd);
                    return;
                }
                // A null ad is treated as a failure, so the next source is tried.
                this.onAdFailed(ErrorCode.NETWORK_RETURN_NULL_RESULT);
            }

            @Override
            public void onAdFailed(ErrorCode errorCode) {
                updatePosition();
                tryNextSource();
            }
        });
        // finishLoad runs immediately after starting, as in the interstitial path.
        nativeAdLoader.inner.load();
        finishLoad(false);
    }

    /**
     * The callback is cleared first so that a late result is not reported. strategyIndex is left
     * as is; loadAd resets it.
     */
    public final void cancel() {
        callback = null;
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd.loadTask.destroy();
        }
        if (nativeAdLoader != null) {
            nativeAdLoader.setListener(null);
            nativeAdLoader.inner.destroy();
        }
        loading = false;
    }

    /**
     * Writes lastIndex only when strategyConfig is set, lastIndex is still -1 and the count is
     * non-zero; otherwise it does nothing.
     */
    public final void updatePosition() {
        if (strategyConfig != null) {
            if (lastIndex == -1) {
                if (strategyConfig.getCount() != 0) {
                    lastIndex = strategyConfig.getCount();
                }
            }
        }
    }
}
