package org.galvalor.sdk.strategy;

import org.galvalor.sdk.report.EventReporter;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.listener.NativeLoadListener;

/**
 * Load listener for general native ads. Unlike the Athene listener, it saves no request time.
 */
public final class NativeAdManager$1 implements NativeLoadListener {

    final NativeAdManager manager;
    final AdLoadCallback callback;

    public NativeAdManager$1(NativeAdManager manager, AdLoadCallback adloadcallback) {
        this.manager = manager;
        callback = adloadcallback;
    }

    @Override
    public void onAdLoaded(NativeAd nativeAd) {
        // A null ad is reported as a failure instead of a load.
        if (nativeAd == null) {
            onAdFailed(null);
            return;
        }
        EventReporter.report(manager.context, 8);
        // Without a callback the ad is only counted, neither stored nor tracked.
        if (callback != null) {
            manager.ad = nativeAd;
            callback.onAdLoaded(manager.ad);
            manager.attachClickTracking(manager.ad);
        }
    }

    @Override
    public void onAdFailed(ErrorCode errorCode) {
        if (callback != null && errorCode != null) {
            errorCode.toString();
        }
        EventReporter.report(manager.context, 12);
    }
}
