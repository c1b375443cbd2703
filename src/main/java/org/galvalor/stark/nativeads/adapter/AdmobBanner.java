/*
 * Loads one AdMob medium-rectangle banner and presents it through the shared native-ad interface.
 * loadAd reads the request settings from localExtras, builds an AdmobBannerAd and starts its load.
 * The ad's AdListener turns the network result into either a one-item ad list or a mapped
 * ErrorCode for the load listener, and reports the outcome. A TimeoutTask posted on the same
 * Handler fails the listener with NETWORK_TIMEOUT if no result arrives in time. bind places the
 * AdView into the holder's adChoicesView frame, and onShown tears the view down.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.reporting.AdEventReporter;
import org.galvalor.stark.nativeads.AdPlatform;
import org.galvalor.stark.nativeads.AdRequestCallbacks;
import org.galvalor.stark.nativeads.AdResult;
import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.ClickBinder;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.NativeViewHolder;
import org.galvalor.stark.nativeads.NativeViewBinder;

public class AdmobBanner extends AdRequestCallbacks {

    private AdmobBannerAd ad;

    @Override
    protected final AdRequestCallbacks loadAd(Context context, AdLoadListener loadListener, Map<String, Object> localExtras) {

        // The key is matched exactly as spelled here; without it no ad is created and the load
        // fails at once with UNSPECIFIED.
        if (localExtras.containsKey("request_paramters")) {
            AdResult result = (AdResult) localExtras.get("request_paramters");
            // The other two extras must be present: a null value throws when unboxed, and the
            // expire time must be boxed as a Long for the cast to succeed.
            float networkWeight = ((Number) localExtras.get("network_weight")).floatValue();
            long expireTime = (long) localExtras.get("key_native_expire_time");
            ad = new AdmobBannerAd(context, result, networkWeight, expireTime, loadListener);
            ad.load();
        } else {
            loadListener.onAdFailed(ErrorCode.UNSPECIFIED);
        }

        // Returns this adapter whether or not a load was started.
        return this;
    }

    @Override
    protected final boolean isSdkAvailable() {
        boolean available = true;
        try {
            // Class.forName throws when the Google Mobile Ads classes are not on the classpath,
            // and the catch below turns that into false.
            Class adView = Class.forName("com.google.android.gms.ads.AdView");
            Class adRequest = Class.forName("com.google.android.gms.ads.AdRequest");
            if (adView == null || adRequest == null) {
                available = false;
            }
        } catch (Exception e) {
            available = false;
        }
        return available;
    }


    /**
     * Holds one AdView plus the state shared with TimeoutTask: destroyed, timedOut and
     * loadListener are read and cleared from both sides.
     */
    static final class AdmobBannerAd extends BaseNativeAd {

        Context appContext;

        AdLoadListener loadListener;
        private ClickBinder imageLoader;
        private NativeViewHolder nativeData;
        private ViewGroup adContainer;
        AdResult requestParams2;
        private String adUnitId2;
        /**
         * The default is overwritten in the constructor by the request's expireTime.
         */
        long expireTime = 15000L;
        AdView adView;
        /**
         * new Handler() binds to the constructing thread's Looper, so the ad must be built on a
         * thread that has one.
         */
        Handler timeoutHandler = new Handler();
        boolean destroyed;
        private NativeViewBinder viewBinder;
        boolean timedOut;


        AdmobBannerAd(Context context, AdResult requestParams, float networkWeight, long expirationTime, AdLoadListener loadListener) {
            // The application context is used so the AdView does not hold the caller's context.
            this.appContext = context.getApplicationContext();
            this.requestParams2 = requestParams;
            this.adUnitId2 = requestParams.placementId;
            // The load timeout comes from the request parameters, while the expirationTime
            // argument becomes validityMillis instead.
            this.expireTime = requestParams.expireTime;
            this.loadListener = loadListener;
            imageLoader = new ClickBinder(appContext);
            adView = new AdView(appContext);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(adUnitId2);
            this.ratingScore = networkWeight;
            this.validityMillis = expirationTime;
            final AdmobBannerAd self = this;
            adView.setAdListener(new AdListener() {

                @Override
                public final void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public final void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // After onShown sets destroyed, late failures are dropped entirely.
                    if (!self.destroyed) {
                        self.timeoutHandler.removeCallbacksAndMessages(null);

                        ErrorCode errorType;
                        // Only these four AdMob codes are mapped; any other value reports
                        // UNSPECIFIED.
                        switch (i) {
                            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                errorType = ErrorCode.INTERNAL_ERROR;
                                break;
                            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                errorType = ErrorCode.NETWORK_INVALID_REQUEST;
                                break;
                            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                errorType = ErrorCode.CONNECTION_ERROR;
                                break;
                            case AdRequest.ERROR_CODE_NO_FILL:
                                errorType = ErrorCode.NETWORK_NO_FILL;
                                break;

                            default:
                                errorType = ErrorCode.UNSPECIFIED;
                                break;
                        }

                        if (self.loadListener != null) {
                            self.loadListener.onAdFailed(errorType);
                            // Clearing the listener stops it being told twice; it is already null
                            // if TimeoutTask fired first.
                            self.loadListener = null;
                        }
                        // When the timeout already failed the listener, the report records
                        // NETWORK_TIMEOUT and carries the real error code as detail.
                        if (self.timedOut) {
                            AdEventReporter.report(self.appContext, self.requestParams2, AdPlatform.ADMOB_BANNER.networkName, 0, ErrorCode.NETWORK_TIMEOUT, errorType.code);
                        } else {
                            AdEventReporter.report(self.appContext, self.requestParams2, AdPlatform.ADMOB_BANNER.networkName, 0, errorType, null);
                        }
                    }
                }

                @Override
                public final void onAdLeftApplication() {
                    super.onAdLeftApplication();

                    self.onLeftApplication();
                }

                @Override
                public final void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public final void onAdLoaded() {
                    super.onAdLoaded();
                    // Unlike the failure path, this does not check destroyed. Platform, load time
                    // and request params are set before the listener runs, so it sees them filled
                    // in.
                    ArrayList<BaseNativeAd> ads = new ArrayList<>();
                    self.platform = AdPlatform.ADMOB_BANNER;
                    self.loadTimeMillis = System.currentTimeMillis();
                    self.requestParams = self.requestParams2;
                    ads.add(self);
                    // If the timeout fired first the listener is null, so the caller never
                    // receives this ad; the report below still records the late success as
                    // NETWORK_TIMEOUT with RESULT_0K's code.
                    if (self.loadListener != null) {
                        self.loadListener.onAdLoaded(ads);
                    }
                    self.timeoutHandler.removeCallbacksAndMessages(null);
                    if (self.timedOut) {
                        AdEventReporter.report(self.appContext, self.requestParams2, AdPlatform.ADMOB_BANNER.networkName, 0, ErrorCode.NETWORK_TIMEOUT, ErrorCode.RESULT_0K.code);
                    } else {
                        AdEventReporter.report(self.appContext, self.requestParams2, AdPlatform.ADMOB_BANNER.networkName, 0, ErrorCode.RESULT_0K, null);
                    }

                }
            });
        }

        void load() {
            // Reports the request before it is sent, so every start is recorded even if no
            // callback follows.
            AdEventReporter.report(appContext, requestParams2, AdPlatform.ADMOB_BANNER.networkName);
            AdRequest request = new AdRequest.Builder().build();
            if (adView != null) {
                adView.loadAd(request);
            }
            // Clearing old callbacks first means a repeated load arms only one timeout; with
            // expireTime 15000 the TimeoutTask runs 15 s later unless a load callback removes it.
            destroyed = false;
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler.postDelayed(new TimeoutTask(this), expireTime);
        }


        /**
         * Releases the AdView and its container, cancels the timeout and marks the ad destroyed so
         * later failure callbacks and the TimeoutTask do nothing.
         */
        @Override
        public final void onShown() {
            if (adView != null) {
                adView.setAdListener(null);
                adView.destroy();
            }
            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer = null;
            }
            timeoutHandler.removeCallbacksAndMessages(null);
            destroyed = true;
            loadListener = null;
        }

        @Override
        public final void onDestroy() {
            release();
            // Reports the destroy event after release().
            AdEventReporter.report(appContext, requestParams2, "", AdPlatform.ADMOB_BANNER.networkName);
        }

        @Override
        public final void onClicked() {
            AdEventReporter.reportClick(appContext, requestParams2, "", AdPlatform.ADMOB_BANNER.networkName);
        }


        @Override
        public final void bind(NativeViewHolder nativeViewHolder) {

            try {
                if (imageLoader != null && nativeViewHolder.mainView != null) {
                    // Removes click handling from the main view before the banner is attached.
                    imageLoader.clearClickListener(nativeViewHolder.mainView);
                }
                this.nativeData = nativeViewHolder;
                // The banner is only shown when adChoicesView is a FrameLayout; other holders get
                // no AdView.
                if (nativeViewHolder.adChoicesView != null && nativeViewHolder.adChoicesView instanceof FrameLayout) {
                    adContainer = nativeData.adChoicesView;
                    adContainer.removeAllViews();
                    if (adContainer.getChildCount() == 0) {
                        // addView throws if the AdView is still attached to another parent; that
                        // is swallowed and the container stays empty.
                        try {
                            if (adView != null) {
                                adContainer.addView(adView);
                            }
                        } catch (Exception e) {

                        }
                    }
                }
                // Created once from the first holder's mainView and reused by later binds.
                if (viewBinder == null) {
                    viewBinder = new NativeViewBinder(nativeViewHolder.mainView);
                }
                if (nativeViewHolder.adChoicesView != null) {
                    viewBinder.bindClick(nativeViewHolder.adChoicesView, this);
                }
            } catch (Exception e) {

            }
        }

        @Override
        public final void bindWithViews(NativeViewHolder nativeViewHolder, List<View> list) {
            bind(nativeViewHolder);
        }

        @Override
        public final void registerView(View view) {
            // Forgets the holder and empties the given ViewGroup, or falls back to emptying the
            // stored container when view is not a ViewGroup.
            this.nativeData = null;
            if (view != null && view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                group.removeAllViews();
            } else if (adContainer != null && adContainer instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) adContainer;
                group.removeAllViews();
            }
        }
    }


}
