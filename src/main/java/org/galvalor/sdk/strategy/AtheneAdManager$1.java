package org.galvalor.sdk.strategy;

import org.galvalor.sdk.report.EventReporter;
import org.galvalor.sdk.utils.PreferenceHelper;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.listener.NativeLoadListener;

/**
 * Load listener for Athene requests. It stores the loaded ad and starts its tracking.
 */
public final class AtheneAdManager$1 implements NativeLoadListener {
    final AtheneAdManager manager;
    final AdLoadCallback callback;

    public AtheneAdManager$1(AtheneAdManager manager, AdLoadCallback adloadcallback) {
        this.manager = manager;
        callback = adloadcallback;
    }

    @Override
    public void onAdLoaded(NativeAd nativeAd) {
        // A null ad is treated as a failure, so the failure event is sent instead of the success
        // event.
        if (nativeAd == null) {
            onAdFailed(null);
            return;
        }
        EventReporter.report(manager.context, 8);
        // With no callback the ad is counted as loaded but is neither kept nor tracked, and the
        // request time is not saved.
        if (callback != null) {
            manager.ad = nativeAd;
            callback.onAdLoaded(manager.ad);
            manager.attachClickTracking(manager.ad);
            // The time is written only after the ad has been handed over and tracking attached.
            PreferenceHelper.putLong(manager.context, "last_request_athene_time",
                    System.currentTimeMillis());
        }
    }

    @Override
    public void onAdFailed(ErrorCode errorCode) {
        if (callback != null && errorCode != null) {
            errorCode.toString();
        }
        // The failure event is sent whether or not an error code is present.
        EventReporter.report(manager.context, 12);
    }
}
