/*
 * Singleton that loads and caches one native ad for the shuffle screen. loadAd hands back a
 * cached, unexpired ad at once; otherwise, if no request is in flight, it builds a view binder and
 * cache settings from ShuffleConfig, where each property-file default may be overridden through
 * the config provider, and starts a request with this object as listener. onAdReady and onAdClosed
 * forward events to the latest caller's AdLoadListener and to the global AdCallbackHolder
 * listener.
 */
package com.dalrarel.shuffle;

import android.content.Context;
import android.text.TextUtils;

import com.dalrarel.shuffle.ad.AdCallbackHolder;

import org.galvalor.defaults.ConfigSource;
import org.galvalor.abtest.AbTestResolver;
import org.galvalor.stark.nativeads.CacheConfig;
import org.galvalor.stark.nativeads.NativeAdBuilder;
import org.galvalor.stark.nativeads.NativeAdImpl;
import org.galvalor.stark.nativeads.ViewBinder;
import org.galvalor.stark.nativeads.listener.AdShowListener;
import org.galvalor.stark.nativeads.binder.DefaultViewBinder;

public class NativeAdManager implements AdShowListener {
    private static NativeAdManager instance;
    /**
     * Replaced by every loadAd call that finds no usable ad, so only the newest such caller hears
     * onLoaded and onClosed.
     */
    AdLoadListener listener;
    NativeAdBuilder adLoader;
    /**
     * Last ad delivered by onAdReady; reused until isExpired reports true.
     */
    NativeAdImpl loadedAd;

    public static NativeAdManager getInstance() {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                if (instance == null) {
                    instance = new NativeAdManager();
                }
            }
        }
        return instance;
    }

    private NativeAdManager() {
    }

    public final void loadAd(Context context, AdLoadListener listener) {
        context = context.getApplicationContext();

        // A usable cached ad goes straight to the listener passed in, without replacing the stored
        // listener.
        if (loadedAd == null || loadedAd.isExpired()) {
            this.listener = listener;
            // While a request is already loading, the new listener is only recorded and will
            // receive that request's result.
            if (adLoader == null || !adLoader.session.requester.isLoading()) {

                // Maps the layout's title, summary, media, icon, install button and ad-choices
                // views for the ad to fill.
                ViewBinder.ViewBinderBuilder viewBinderBuilder = new ViewBinder.ViewBinderBuilder(R.layout.fb_banner_dialog_ad_view);
                viewBinderBuilder.titleId = R.id.textview_title;
                viewBinderBuilder.textId = R.id.textview_summary;
                viewBinderBuilder.mediaViewId = R.id.mediaview_banner;
                viewBinderBuilder.iconId = R.id.imageView_icon;
                viewBinderBuilder.callToActionId = R.id.button_install;
                viewBinderBuilder.adChoicesId = R.id.ad_choice;
                ViewBinder viewBinder = viewBinderBuilder.build();

                ShuffleConfig shuffleConfig = ShuffleConfig.getInstance(context);
                String expireStrategy = shuffleConfig.getString("shuffle.stark.expire.time.strategy");
                // TextUtils.isEmpty is true for null as well as "", so the fallback passed below
                // is never null.
                if (TextUtils.isEmpty(expireStrategy)) {
                    expireStrategy = "";
                }
                String expireConfig = shuffleConfig.propertyReader.getString(shuffleConfig.context, "UGYoFeZ", expireStrategy);

                int defaultLoadTimeout = shuffleConfig.getInt("shuffle.ad.load.timeout.second", 20);
                int loadTimeoutSecond = shuffleConfig.propertyReader.getInt(shuffleConfig.context, "FEjrt0", defaultLoadTimeout);
                // Negative seconds become 0, so -3 gives 0 ms and the default 20 gives 20000 ms.
                long adLoadTimeMills = 1000L * (loadTimeoutSecond < 0 ? 0 : loadTimeoutSecond);
                int defaultWaitingTime = shuffleConfig.getInt("shuffle.ad.best.waiting.second", 5);
                int timeoutSecond = shuffleConfig.propertyReader.getInt(shuffleConfig.context, "7NVwGS", defaultWaitingTime);
                // Unlike the load timeout, zero or negative seconds fall back to 5: 0 gives 5000
                // ms and 8 gives 8000 ms.
                long timeoutMills = 1000L * (timeoutSecond > 0 ? timeoutSecond : 5);
                // AbTestResolver resolves the source strategy from this config with the
                // ConfigSource value, and the result is the fallback for the remote lookup.
                String source = AbTestResolver.resolve(shuffleConfig, "shuffle.ad.source.strategy",
                        ConfigSource.getInstance(shuffleConfig.context).getString("shuffle.ad.source.strategy"));
                String sourceStrategy = shuffleConfig.propertyReader.getRemoteString(shuffleConfig.context, "LaRvOw5", "zaX0CrO", source);
                int defaultRequestType = shuffleConfig.getInt("shuffle.ad.request.type", 0);
                int requestType = shuffleConfig.propertyReader.getInt(shuffleConfig.context, "2k6Jga", defaultRequestType);
                // True only for 1; 0, 2 or -1 all give false.
                boolean offlineRequestEnable = requestType <= 1 && requestType >= 0 && requestType == 1;
                int defaultCheckFb = shuffleConfig.getInt("stark.check.fb.app.enable", 1);
                int checkFb = shuffleConfig.propertyReader.getInt(shuffleConfig.context, "eQdhGh", defaultCheckFb);
                // Same rule as above, so only a checkFb of 1 turns on forceRefresh.
                boolean forceRefresh = checkFb <= 1 && checkFb >= 0 && checkFb == 1;
                long admobExpiryTime = shuffleConfig.getLong("shuffle.admob.expire.time.second", 3600L);
                shuffleConfig.propertyReader.getLong(shuffleConfig.context, "RaXIOLc", admobExpiryTime);
                long fbExpiryTime = shuffleConfig.getLong("shuffle.facebook.expire.time.second", 21600L);
                shuffleConfig.propertyReader.getLong(shuffleConfig.context, "RGao5Eo", fbExpiryTime);
                CacheConfig.CacheConfigBuilder builder
                        = new CacheConfig.CacheConfigBuilder();
                // The source strategy and load timeout go on the request, while the waiting time
                // and expiry rules go into the cache config.
                NativeAdBuilder.NativeAdRequestBuilder adRequestBuilder = new NativeAdBuilder.NativeAdRequestBuilder(context, "M-Shuffle-S-0001", viewBinder)
                        .addExpiry(sourceStrategy, adLoadTimeMills);
                builder.memoryCache = true;
                builder.cacheEnabled = true;
                // Reassigned because parseExpiryConfig returns the builder that the remaining
                // settings are written to.
                builder = builder.parseExpiryConfig(expireConfig);
                builder.timeoutMillis = timeoutMills;
                builder.offlineCache = offlineRequestEnable;
                builder.forceRefresh = forceRefresh;
                adLoader = adRequestBuilder.setCacheConfig(builder.build()).build();

                NativeAdBuilder loader = this.adLoader;
                DefaultViewBinder viewBinderRenderer = new DefaultViewBinder(viewBinder);
                // Registers a renderer for the same binder so the loaded ad's views get filled in.
                loader.session.rendererRegistry.binders.add(viewBinderRenderer);
                // Set before load() so this object receives onAdReady and onAdClosed for the
                // request.
                this.adLoader.setListener(this);
                this.adLoader.session.requester.load();
                // The global listener hears of each new request, not of cache hits or of callers
                // joining a running request.
                if (AdCallbackHolder.listener != null) {
                    AdCallbackHolder.listener.onAdRequested();
                }
            }

        } else {
            if (listener != null) {
                listener.onLoaded(loadedAd);
            }
        }
    }

    @Override
    public void onAdReady(NativeAdImpl NativeAd) {
        this.loadedAd = NativeAd;

        // The caller's listener is told first, then the global one.
        if (listener != null) {
            listener.onLoaded(NativeAd);
        }

        if (AdCallbackHolder.listener != null) {
            AdCallbackHolder.listener.onAdLoaded(NativeAd);
        }
    }

    @Override
    public void onAdClosed() {
        if (listener != null) {
            listener.onClosed();
        }
        if (AdCallbackHolder.listener != null) {
            AdCallbackHolder.listener.onAdClosed();
        }
    }

    public interface AdLoadListener {
        void onLoaded(NativeAdImpl NativeAd);

        void onClosed();
    }
}
