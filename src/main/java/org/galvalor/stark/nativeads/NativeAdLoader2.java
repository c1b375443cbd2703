/*
 * Loads a batch of native ads by walking the bundle's placement list in order, one placement at a
 * time, each through AtheneOfferLoader. Items that CacheManager accepts collect in loadedAds, and
 * the loader moves to the next non-null placement until maxAds is reached or the list runs out. It
 * then either delivers the collected ads, de-duplicated by icon URL, or fails. In both cases it
 * notifies the BatchLoadListener once and reports the outcome through AdEventReporter.
 * currentIndex, loadedAds and callback are shared across these asynchronous steps; with maxAds
 * left at 0, the first successful response already counts as enough.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.galvalor.stark.cache.CacheManager;
import org.galvalor.stark.event.AdEventReporter;
import org.galvalor.stark.nativeads.listener.BatchLoadListener;
import org.galvalor.stark.nativeads.cache.NativeCache;

public final class NativeAdLoader2 {

    public Context context;
    public NativeAdBundle params;
    public List<AdPlacement> placements;
    public BatchLoadListener callback;
    public ArrayList<NativeAd> loadedAds = new ArrayList<>();
    public int maxAds;
    public String adUnitId;
    public boolean isLoading;

    /**
     * When set, responses are cached in NativeCache instead of driving the placement sequence, and
     * failures are ignored.
     */
    boolean loadingMore;
    private int currentIndex;
    private boolean forceMatchCategory;
    private int categoryId;

    /**
     * Reuses two cache-builder fields as recommendation settings: maxRetries becomes categoryId
     * and cacheEnabled becomes forceMatchCategory. A fresh random requestId is written into the
     * shared bundle, so each loader tags its requests with its own id.
     */
    public NativeAdLoader2(Context context, NativeAdBundle requstParams) {
        this.context = context;
        this.params = requstParams;
        this.placements = requstParams.config.ads;
        this.adUnitId = requstParams.config.adUnitId;
        this.categoryId = requstParams.config.config.builder.maxRetries;
        this.forceMatchCategory = requstParams.config.config.builder.cacheEnabled;
        this.params.requestId = UUID.randomUUID().toString();
    }

    /**
     * Starts at currentIndex and skips null entries; for placements [null, A, B] it requests A
     * with count and leaves currentIndex at 1. If every entry from there on is null, it fails with
     * UNSPECIFIED.
     */
    public final void requestAds(int count) {
        AdPlacement ap;
        for (;;) {
            ap = this.placements.get(this.currentIndex);
            if (ap != null) {
                this.isLoading = true;
                requestPlacement(ap, count);
                return;
            }
            if (this.currentIndex >= this.placements.size() - 1) {
                break;
            }
            this.currentIndex++;
        }
        fail(ErrorCode.UNSPECIFIED);
    }

    /**
     * True even with no ads loaded when maxAds is 0.
     */
    public final boolean hasEnoughAds() {
        return this.loadedAds.size() >= this.maxAds;
    }

    /**
     * Finds the next non-null placement after currentIndex without moving it; -1 means none
     * remain.
     */
    private int nextPlacementIndex() {
        for (int i = this.currentIndex + 1; i < this.placements.size(); i++) {
            if (this.placements.get(i) != null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps the first ad for each icon URL and every ad whose icon URL is empty; icons [u1, empty,
     * u1, u2] keep the first, second and fourth ads.
     */
    public final void deliverAds() {
        //去重
    	ArrayList<NativeAd> list = this.loadedAds;
        Set<String> imageUrlSet = new HashSet<String>();
        ArrayList<NativeAd> resultList = new ArrayList<NativeAd>();
        NativeAd nativeAd = null;
        String url = null;
        for (int index = 0, count = list.size(); index < count; index++) {
            nativeAd = list.get(index);
            url = nativeAd.getBaseNativeAd().icon.url;
            if (TextUtils.isEmpty(url)) {
                resultList.add(nativeAd);
            } else {
                if (imageUrlSet.add(url)) {
                    resultList.add(nativeAd);
                }
            }
        }
        imageUrlSet.clear();
        
        // The listener is called at most once because it is cleared afterwards, and loadedAds is
        // emptied only when a listener was present.
        if (this.callback != null) {
            this.loadedAds.clear();
            this.callback.onAdsLoaded(resultList);
            this.callback = null;
        }
        
        // Reported whether or not a listener was present, with maxAds as the requested count and
        // the de-duplicated count as delivered.
        AdEventReporter.reportResult(this.context, this.params, this.maxAds, resultList.size(), ErrorCode.RESULT_0K);
    }

    /**
     * Signals the listener through onStart and drops it so no later result reaches it, then
     * reports zero ads with the given code.
     */
    public final void fail(ErrorCode code) {
        if (this.callback != null) {
            this.callback.onStart();
            this.callback = null;
        }
        AdEventReporter.reportResult(this.context, this.params, this.maxAds, 0, code);
    }

    /**
     * Builds an AdResult describing this request, with weight as the number of ads still wanted.
     * It stores that result and the category settings in the placement's own extras map, where
     * later requests to the same placement overwrite them.
     */
    private void requestPlacement(final AdPlacement placement, int requestCount) {
        Map<String, Object> placementParams = placement.extras;
        AdResult request = new AdResult();
        if (placementParams.containsKey("placement_id")) {
            request.placementId = (String) placementParams.get("placement_id");
        }
        request.fromNetwork = false;
        request.fromCache = false;
        request.adUnitId = this.params.config.adUnitId;
        request.weight = requestCount;
        request.expireTime = placement.expireMillis;
        if (!TextUtils.isEmpty(this.params.requestId)) {
            request.requestId = this.params.requestId;
        }
        request.status = 0;
        placementParams.put("request_paramters", request);
        placementParams.put("union_recommend_category_id", this.categoryId);
        placementParams.put("union_recommend_force_match_category", this.forceMatchCategory);

        final NativeAdLoader2 loader = this;
        AdRequestCallbacks.AdLoadListener loadListener = new AdRequestCallbacks.AdLoadListener() {
            @Override
            public final void onAdLoaded(List<? extends AdItem> items) {
                // A null or empty result is handled exactly like a network failure with
                // NETWORK_NO_FILL.
                if (items == null || items.isEmpty()) {
                    onAdFailed(ErrorCode.NETWORK_NO_FILL);
                    return;
                }
                // 通过校验的广告 item
                List<NativeAd> validNativeAds = new ArrayList<>();
                int index = 0;
                for (int len = items.size(); index < len; index++) {
                    AdItem item = items.get(index);
                    if (item == null) {
                        continue;
                    }
                    NativeAd mntNativeAd = new NativeAd(loader.context, loader.adUnitId, item);
                    // Only ads for which CacheManager.registerAd returns non-null are kept; null
                    // items are skipped.
                    if (CacheManager.getInstance().registerAd(mntNativeAd, placement) != null) {
                        validNativeAds.add(mntNativeAd);
                    }
                }
                loader.loadedAds.addAll(validNativeAds);

                if (!loader.loadingMore) {
                    if (!loader.hasEnoughAds()) {
                        // Asks the next placement for the remainder; with maxAds 5 and 3 loaded,
                        // it requests 2.
                        int next = loader.nextPlacementIndex();
                        if (next >= 0) {
                            loader.currentIndex = next;
                            loader.requestPlacement(loader.placements.get(loader.currentIndex), loader.maxAds - loader.loadedAds.size());
                        } else {
                            loader.isLoading = false;
                            // With no placements left, whatever was collected is delivered, and
                            // only an empty collection fails.
                            if (loader.loadedAds.size() > 0) {
                                loader.deliverAds();
                            } else {
                                loader.fail(ErrorCode.UNSPECIFIED);
                            }
                        }
                    } else {
                        loader.isLoading = false;
                        loader.deliverAds();
                    }
                    
                } else {
                    // 缓存到全局缓存
                    NativeCache.getInstance().cacheAds(loader.adUnitId, loader.loadedAds);
                }
            }

            // The network's error code is not passed on: running out of placements ends in
            // delivery of earlier ads or in UNSPECIFIED. In loadingMore mode a failure does
            // nothing.
            @Override
            public final void onAdFailed(ErrorCode code) {
                if (!loader.loadingMore) {
                    int next = loader.nextPlacementIndex();
                    if (next >= 0) {
                        loader.currentIndex = next;
                        loader.requestPlacement(loader.placements.get(loader.currentIndex), loader.maxAds - loader.loadedAds.size());
                    } else {
                        loader.isLoading = false;
                        if (loader.loadedAds.size() > 0) {
                            loader.deliverAds();
                        } else {
                            loader.fail(ErrorCode.UNSPECIFIED);
                        }
                    }
                }
            }
        };
        // Every placement, whatever its platform, is loaded through AtheneOfferLoader.loadAdapter
        // with this listener.
        AtheneOfferLoader.loadAdapter(this.context, placement, loadListener);
    }

}
