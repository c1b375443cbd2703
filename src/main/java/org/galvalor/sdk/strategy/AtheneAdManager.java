/*
 * Loads native ads through NativeAdLoader, with the strategy and timeout for each place taken from
 * ChargingLockerConfig, and reports load, impression and click events to EventReporter by numeric
 * id. Each loadAd call builds a new loader in adManager. On success it stores the ad, hands it to
 * the callback, attaches the event listener through attachClickTracking and saves the success
 * time. Impressions increase a persisted counter, and clicks call onClosed on the listener set
 * from outside. One instance is shared, so ad, listener and lastRequestTime are state that every
 * caller sees.
 */
package org.galvalor.sdk.strategy;

import android.content.Context;
import android.view.View;

import org.galvalor.sdk.report.EventReporter;
import org.galvalor.sdk.utils.PreferenceHelper;
import org.galvalor.stark.nativeads.AdPlatform;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.listener.NativeLoadListener;

public class AtheneAdManager {

    private static AtheneAdManager instance;
    public Context context;
    /**
     * Ad last handed to a load callback; each successful load with a callback overwrites it.
     */
    public NativeAd ad;
    /**
     * Set when loadAd starts, before the loader is built, so it marks the request and not the
     * fill.
     */
    public long lastRequestTime;
    /**
     * Told onClosed when a tracked ad is clicked; it may stay null, and the click path checks for
     * that.
     */
    public AtheneAdCallback listener;
    /**
     * Loader of the latest loadAd call; each call replaces it.
     */
    public NativeAdLoader adManager;

    private AtheneAdManager(Context context) {
        this.context = context;
    }

    /**
     * Stores the application context, so the shared instance never holds a caller's Activity.
     */
    public static AtheneAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AtheneAdManager.class) {
                instance = new AtheneAdManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Loads an Athene ad of the place (0 charging locker, 1 locker, 2 notification, 3 clean) with
     * the strategy and timeout ChargingLockerConfig gives that place; the loaded ad is kept and
     * tracked.
     */
    public final void loadAd(String unitId, int adPlace, final AdLoadCallback callback) {
        ChargingLockerConfig config = ChargingLockerConfig.getInstance(context);
        lastRequestTime = System.currentTimeMillis();
        // The builder gets the strategy string for the place and its timeout in milliseconds, e.g.
        // 20000 for place 0 when neither the file nor the store sets a timeout.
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
                // Without a callback the ad is neither kept nor tracked, and no time is saved;
                // only event 8 is reported.
                if (callback != null) {
                    ad = nativeAd;
                    callback.onAdLoaded(ad);
                    attachClickTracking(ad);
                    // The success time is kept apart from lastRequestTime, which records when the
                    // request started.
                    PreferenceHelper.putLong(context, "last_request_athene_time",
                            System.currentTimeMillis());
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
                // Each impression adds one to the request.athene.times preference, before the
                // platform check and whatever its outcome.
                int currentCount = PreferenceHelper.getInt(AtheneAdManager.this.context, "request.athene.times");
                PreferenceHelper.putInt(AtheneAdManager.this.context, "request.athene.times", ++currentCount);

                if (nativeAd != null) {
                    AdPlatform adP = nativeAd.getAdPlatform();
                    // Impression ids are 16 to 20 for the five listed platforms. Any other
                    // platform gets no platform event but still gets the general impression event
                    // 46.
                    switch (adP) {
                        case FACEBOOK_NATIVE:
                            EventReporter.report(AtheneAdManager.this.context, 16);
                            break;
                        case ADMOB_NATIVE:
                            EventReporter.report(AtheneAdManager.this.context, 17);
                            break;
                        case UNION_OFFER:
                            EventReporter.report(AtheneAdManager.this.context, 18);
                            break;
                        case MY_TARGET_NATIVE:
                            EventReporter.report(AtheneAdManager.this.context, 19);
                            break;
                        case APP_LOVIN_NATIVE:
                            EventReporter.report(AtheneAdManager.this.context, 20);
                            break;
                        default:
                            break;
                    }
                    EventReporter.report(AtheneAdManager.this.context, 46);
                }
            }

            @Override
            public void onAdClicked(final View adViewContainer) {
                if (nativeAd != null) {
                    AdPlatform adP = nativeAd.getAdPlatform();
                    // Click ids run 21 to 25, but MY_TARGET_NATIVE maps to 25 and APP_LOVIN_NATIVE
                    // to 24, which is not the impression order.
                    switch (adP) {
                        case FACEBOOK_NATIVE:
                            EventReporter.report(AtheneAdManager.this.context, 21);
                            break;
                        case ADMOB_NATIVE:
                            EventReporter.report(AtheneAdManager.this.context, 22);
                            break;
                        case UNION_OFFER:
                            EventReporter.report(AtheneAdManager.this.context, 23);
                            break;
                        case MY_TARGET_NATIVE:
                            EventReporter.report(AtheneAdManager.this.context, 25);
                            break;
                        case APP_LOVIN_NATIVE:
                            EventReporter.report(AtheneAdManager.this.context, 24);
                            break;
                        default:
                            break;
                    }
                    // A click counts as closing the ad for the listener, which is called before
                    // the general click event 49.
                    if (listener != null) {
                        listener.onClosed();
                    }
                    EventReporter.report(AtheneAdManager.this.context, 49);
                }
            }
        });
    }

    public interface AtheneAdCallback {
        void onClosed();
    }
}
