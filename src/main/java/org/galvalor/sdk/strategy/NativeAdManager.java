/*
 * Loads native ads through NativeAdLoader, with the strategy and timeout for each place taken from
 * ChargingLockerConfig, and reports load, impression and click events to EventReporter by numeric
 * id. Each loadAd call replaces the previous loader. On success the ad is stored, passed to the
 * callback and given an event listener by attachClickTracking. Clicks call onClosed on an optional
 * listener set from outside. Impressions here update no preference counter.
 */
package org.galvalor.sdk.strategy;

import android.content.Context;
import android.view.View;

import org.galvalor.sdk.report.EventReporter;
import org.galvalor.stark.nativeads.AdPlatform;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.listener.NativeLoadListener;

public class NativeAdManager {

    /**
     * Epoch milliseconds at the start of the latest loadAd call; it stays 0 until the first call.
     */
    public long lastRequestTime = 0;
    private static NativeAdManager sInstance;
    public Context context;
    public NativeAd ad;
    public NativeAdCallback listener;
    public NativeAdLoader adManager;

    private NativeAdManager(Context context) {
        // Calls getApplicationContext again even though getInstance already passes the application
        // context.
        this.context = context.getApplicationContext();
    }

    public static NativeAdManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NativeAdManager.class) {
                sInstance = new NativeAdManager(context.getApplicationContext());
            }
        }
        return sInstance;
    }

    /**
     * Loads a native ad of the place (0 charging locker, 1 locker, 2 notification, 3 clean) with
     * the strategy and timeout ChargingLockerConfig gives that place. Unlike the Athene load, it
     * saves no request time.
     */
    public final void loadAd(String unitId, int adPlace, final AdLoadCallback callback) {
        ChargingLockerConfig config = ChargingLockerConfig.getInstance(context);
        lastRequestTime = System.currentTimeMillis();
        adManager = new NativeAdLoader.Builder(context, unitId)
                .setStrategy(config.getAdStrategy(adPlace), config.getAdTimeoutMillis(adPlace)).build();
        adManager.setListener(new NativeLoadListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                // A null ad goes down the failure path, so event 12 is reported instead of the
                // success event 8.
                if (nativeAd == null) {
                    onAdFailed(null);
                    return;
                }
                EventReporter.report(context, 8);
                // With a null callback the loaded ad is dropped: the ad field keeps its old value
                // and no tracking is attached.
                if (callback != null) {
                    ad = nativeAd;
                    callback.onAdLoaded(ad);
                    attachClickTracking(ad);
                }
            }

            @Override
            public void onAdFailed(ErrorCode errorCode) {
                if (callback != null && errorCode != null) {
                    errorCode.toString();
                }
                // Event 12 is reported whether or not a callback or an error code is present.
                EventReporter.report(context, 12);
            }
        });
        // The listener is set before load starts, so the load result reaches it.
        adManager.inner.load();
    }

    /**
     * nativeAd must not be null, because setEventListener is called on it directly. Any earlier
     * event listener on the ad is replaced.
     */
    public final void attachClickTracking(final NativeAd nativeAd) {
        nativeAd.setEventListener(new NativeAd.NativeAdEventListener() {
            @Override
            public void onAdImpressed(final View adViewContainer) {
                if (nativeAd != null) {
                    AdPlatform adP = nativeAd.getAdPlatform();
                    // Impression ids are 16 to 20 for the five listed platforms. Any other
                    // platform gets only the general impression event 46.
                    switch (adP) {
                        case FACEBOOK_NATIVE:
                            EventReporter.report(context, 16);
                            break;
                        case ADMOB_NATIVE:
                            EventReporter.report(context, 17);
                            break;
                        case UNION_OFFER:
                            EventReporter.report(context, 18);
                            break;
                        case MY_TARGET_NATIVE:
                            EventReporter.report(context, 19);
                            break;
                        case APP_LOVIN_NATIVE:
                            EventReporter.report(context, 20);
                            break;
                        default:
                            break;
                    }
                    EventReporter.report(context, 46);
                }
            }

            @Override
            public void onAdClicked(final View adViewContainer) {
                if (nativeAd != null) {
                    AdPlatform adP = nativeAd.getAdPlatform();
                    // Click ids run 21 to 25, with MY_TARGET_NATIVE on 25 and APP_LOVIN_NATIVE on
                    // 24.
                    switch (adP) {
                        case FACEBOOK_NATIVE:
                            EventReporter.report(context, 21);
                            break;
                        case ADMOB_NATIVE:
                            EventReporter.report(context, 22);
                            break;
                        case UNION_OFFER:
                            EventReporter.report(context, 23);
                            break;
                        case MY_TARGET_NATIVE:
                            EventReporter.report(context, 25);
                            break;
                        case APP_LOVIN_NATIVE:
                            EventReporter.report(context, 24);
                            break;
                        default:
                            break;
                    }

                    // The outside listener is told the ad closed before the general click event 49
                    // is reported.
                    if (listener != null) {
                        listener.onClosed();
                    }
                    EventReporter.report(context, 49);
                }
            }
        });
    }

    public interface NativeAdCallback {
        void onClosed();
    }
}
