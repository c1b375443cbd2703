/*
 * Runs one native ad request for one ad unit as a sequential waterfall over the bundle's flat
 * placement list. load reports the request, fails fast when offline checking is on and there is no
 * connection, serves a cached NativeAd if one exists, and otherwise starts loadNextAd at the first
 * placement. Each adapter callback either ends the request with a NativeAd registered in
 * CacheManager or moves on to the next placement, reporting the last error once the list runs out.
 * The loading and cancelled flags are shared by load, the callbacks and destroy.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.text.TextUtils;

import org.galvalor.stark.cache.CacheManager;
import org.galvalor.stark.d.Preconditions;
import org.galvalor.stark.core.util.NetworkUtils;
import org.galvalor.stark.event.AdEventReporter;
import org.galvalor.stark.nativeads.cache.NativeCache;
import org.galvalor.stark.nativeads.listener.NativeLoadListener;
import org.galvalor.stark.stats.StatsReporter;

import java.util.List;
import java.util.Map;
import java.util.UUID;

final class SingleAdLoader extends CustomEventAdapter {
    private List<AdPlacement> ads = null;
    private NativeAdBundle bundle = null;
    Context context = null;
    /**
     * True from the start of a waterfall until it ends in success, final failure or destroy;
     * isReady returns this value, and while it is set a second waterfall cannot start.
     */
    boolean loading = false;
    /**
     * Set by destroy and cleared by the next load that starts a waterfall. While it is set,
     * reports are suppressed and late ad results go into NativeCache instead of the listener.
     */
    boolean cancelled = false;
    String adUnitId;
    /**
     * Index of the next placement to try; loadNextAd reads it and then advances it.
     */
    private int retryIndex = 0;

    public SingleAdLoader(Context context, NativeAdBundle nativeAdBundle) {
        Preconditions.checkNotNullWithMessage(context, "Context may not be null.");
        this.context = context.getApplicationContext();
        this.bundle = nativeAdBundle;
        this.adUnitId = nativeAdBundle.config.adUnitId;
        this.ads = nativeAdBundle.config.ads;
        // Each loader writes a fresh request id into the shared bundle, so a later loader on the
        // same bundle overwrites it.
        this.bundle.requestId = UUID.randomUUID().toString();
    }

    /**
     * Starts the request: offline check first, then the cache, then the network waterfall.
     */
    @Override
    public final void load() {
        // The request is reported before any outcome, including the offline and cached cases.
        AdEventReporter.reportRequest(this.context, this.bundle);
        ErrorCode errorCode;
        if (NetworkUtils.isCheckEnabled() && !NetworkUtils.isConnected(this.context)) {
            errorCode = ErrorCode.CONNECTION_ERROR;
            if (this.listener != null) {
                this.listener.onAdFailed(errorCode);
            }
            StatsReporter.getInstance().reportFailure(this.adUnitId, AdPlatform.UNKNOWN, errorCode);
            notifyFailure(errorCode);
        } else {
            NativeAd nativeAd = NativeCache.getInstance().get(this.adUnitId);
            // A cached ad ends the request without touching loading or retryIndex.
            if (nativeAd != null) {
                if (this.listener != null) {
                    this.listener.onAdLoaded(nativeAd);
                }
                StatsReporter.getInstance().reportLoaded(this.adUnitId, nativeAd.getAdPlatform());
                notifySuccess();
            } else if (!this.loading) {
                this.retryIndex = 0;
                this.cancelled = false;
                // An empty placement list fails with NETWORK_INVALID_PARAMETER instead of starting
                // a waterfall.
                if (this.ads.size() > 0) {
                    this.loading = true;
                    loadNextAd();
                    return;
                }
                errorCode = ErrorCode.NETWORK_INVALID_PARAMETER;
                if (this.listener != null) {
                    this.listener.onAdFailed(errorCode);
                }
                StatsReporter.getInstance().reportFailure(this.adUnitId, AdPlatform.UNKNOWN, errorCode);
                notifyFailure(errorCode);
            }
        }
    }

    @Override
    public final void setListener(NativeLoadListener nativeLoadListener) {
        this.listener = nativeLoadListener;
    }

    @Override
    public final boolean isReady() {
        return this.loading;
    }

    private void loadNextAd() {
        if (this.context == null) {
            ErrorCode errorCode = ErrorCode.NULL_CONTEXT;
            if (this.listener != null) {
                this.listener.onAdFailed(errorCode);
                // On this path the failure report is sent only when a listener is set.
                notifyFailure(errorCode);
            }
            this.loading = false;
            return;
        }
        // retryIndex is always below ads.size() here: load checks that the list is not empty, and
        // each callback checks the size before calling this method again.
        final AdPlacement adPlacement = (AdPlacement) this.ads.get(this.retryIndex);
        this.retryIndex++;
        final Context context = this.context;
        // The request parameters travel to the adapter inside the placement's own extras
        Map<String, Object> extras = adPlacement.extras;
        AdResult adResult = new AdResult();
        if (extras.containsKey("placement_id")) {
            adResult.placementId = (String) extras.get("placement_id");
        }
        adResult.expireTime = adPlacement.expireMillis;
        adResult.fromNetwork = this.bundle.config.config.builder.memoryCache;
        adResult.fromCache = this.bundle.config.config.builder.cacheEnabled;
        adResult.adUnitId = this.bundle.config.adUnitId;
        adResult.weight = 1;
        if (!TextUtils.isEmpty(this.bundle.requestId)) {
            adResult.requestId = this.bundle.requestId;
        }
        adResult.status = 0;
        // Writing into the placement's extras map changes the shared AdPlacement, so a later
        // request on the same placement replaces these values.
        extras.put("request_paramters", adResult);
        extras.put("union_recommend_category_id", this.bundle.config.config.builder.maxRetries);
        extras.put("union_recommend_force_match_category", this.bundle.config.config.builder.preload);
        StatsReporter.getInstance().reportPlatform(this.adUnitId, adPlacement.platform);
        final SingleAdLoader singleAdLoader = this;
        // loadAdapter can call onAdFailed before it returns, for a rate limit or a missing
        // adapter, and the waterfall then continues from inside that call.
        AtheneOfferLoader.loadAdapter(context, adPlacement, new AdRequestCallbacks.AdLoadListener() {
            @Override
            public final void onAdLoaded(List<? extends AdItem> list) {
                if (singleAdLoader.context == null) {
                    singleAdLoader.loading = false;
                    if (singleAdLoader.listener != null) {
                        singleAdLoader.listener.onAdFailed(ErrorCode.NULL_CONTEXT);
                    }
                    singleAdLoader.notifyFailure(ErrorCode.NULL_CONTEXT);
                } else if (singleAdLoader.cancelled) {
                    if (list != null && list.size() > 0) {
                        NativeCache.getInstance().put(singleAdLoader.adUnitId, new NativeAd(context, singleAdLoader.adUnitId, (AdItem) list.get(0)));
                    }
                } else {
                    ErrorCode errorCode;
                    if (list != null && list.size() > 0) {
                        NativeAd nativeAd = new NativeAd(context, singleAdLoader.adUnitId, (AdItem) list.get(0));
                        StatsReporter.getInstance().reportPlatform(singleAdLoader.adUnitId, nativeAd.getAdPlatform());
                        // A null from registerAd counts as a duplicate ad and moves the waterfall
                        // on, just like an empty result.
                        if (CacheManager.getInstance().registerAd(nativeAd, adPlacement) != null) {
                            singleAdLoader.notifySuccess();
                            if (singleAdLoader.listener != null) {
                                singleAdLoader.listener.onAdLoaded(nativeAd);
                            }
                            singleAdLoader.loading = false;
                            return;
                        }
                        errorCode = ErrorCode.DUPLICATE_AD;
                    } else {
                        errorCode = ErrorCode.NETWORK_RETURN_NULL_RESULT;
                    }
                    // Only the last tried placement's error reaches the listener. For example,
                    // with three placements where the first returns nothing and the other two
                    // fail, the listener sees the third placement's error.
                    if (singleAdLoader.ads.size() > singleAdLoader.retryIndex) {
                        singleAdLoader.loadNextAd();
                        return;
                    }
                    if (singleAdLoader.listener != null) {
                        singleAdLoader.listener.onAdFailed(errorCode);
                    }
                    singleAdLoader.notifyFailure(errorCode);
                    singleAdLoader.loading = false;
                }
            }

            @Override
            public final void onAdFailed(ErrorCode errorCode) {
                StatsReporter.getInstance().reportFailure(singleAdLoader.adUnitId, adPlacement.platform, errorCode);
                // After destroy a failure is only counted in stats, and the waterfall stops.
                if (!singleAdLoader.cancelled) {
                    if (singleAdLoader.ads.size() > singleAdLoader.retryIndex) {
                        singleAdLoader.loadNextAd();
                        return;
                    }
                    if (singleAdLoader.listener != null) {
                        singleAdLoader.listener.onAdFailed(errorCode);
                    }
                    singleAdLoader.notifyFailure(errorCode);
                    singleAdLoader.loading = false;
                }
            }
        });
    }

    final void notifySuccess() {
        // Skipping reports after destroy means a cancelled request is reported once, through the
        // LOADER_CANCEL report in destroy.
        if (this.context != null && !this.cancelled) {
            AdEventReporter.reportResult(this.context, this.bundle, 1, 1, ErrorCode.RESULT_0K);
        }
    }

    final void notifyFailure(ErrorCode errorCode) {
        if (this.context != null && !this.cancelled) {
            AdEventReporter.reportResult(this.context, this.bundle, 1, 0, errorCode);
        }
    }

    @Override
    public final void destroy() {
        // Cancellation is reported only when a waterfall was running and this is the first destroy
        // since it started.
        if (this.loading && !this.cancelled) {
            notifyFailure(ErrorCode.LOADER_CANCEL);
        }
        this.cancelled = true;
        this.loading = false;
        this.listener = null;
    }
}
