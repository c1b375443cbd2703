/*
 * Preloads interstitials for the "M-AppLock-ForeInter-0031" placement and reads them back from the
 * shared StrategyCache. loadAd does nothing when getReadyAd finds a usable cached ad, when the
 * stored last-load time is still within the configured interval, or when the previous loader is
 * still loading. Otherwise it builds an InterstitialWrapper and an InterstitialConfig from
 * InterstitialAdProp values and starts a new InterstitialCombLoader. Its callback is empty, so the
 * caller is told nothing about the result.
 */
package com.sellelia.aar.applock.ads;

import android.content.Context;
import android.util.Log;

import com.sellelia.aar.applock.c.AppConfig2;

import org.galvalor.stark.interstitial.comb.InterstitialAd;
import org.galvalor.stark.interstitial.comb.InterstitialCombLoader;
import org.galvalor.stark.interstitial.comb.InterstitialConfig;
import org.galvalor.stark.interstitial.comb.InterstitialWrapper;
import org.galvalor.stark.interstitial.comb.cache.StrategyCache;

public class ForeInterAdLoader {

    public static final boolean DEBUG = AppConfig2.debug;

    private static ForeInterAdLoader instance;


    public Context context;
    /**
     * The most recent loader; it is kept so the next loadAd call can check its loading flag
     * instead of starting a second request.
     */
    private InterstitialCombLoader interstitialAd;

    private ForeInterAdLoader(Context context) {
        this.context = context;
    }

    public static ForeInterAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ForeInterAdLoader.class) {
                if (instance == null) {
                    instance = new ForeInterAdLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }



    public final void loadAd() {
        if (getReadyAd() == null) {
            // 如果加载成功了，会把广告对象保存起来，先判断保存起来的广告对象是否已经过期了
            long lastLoadTime = PrefsWriter.getLong(context, "ap_key_last_load_ad_in_time");
            long intervalTime = InterstitialAdProp.getInstance(context).getIntervalMillis();
            // 判断是否超过了原生时间
            long currentTime = System.currentTimeMillis();
            // A current time earlier than the stored time also counts as due. Example: the default
            // interval is 600000 ms, so a load 700000 ms ago passes and one 300000 ms ago does
            // not.
            boolean needPreLoadAD = currentTime < lastLoadTime || currentTime - lastLoadTime > intervalTime;

            if (needPreLoadAD) {
                // Returns early rather than replacing a loader whose request is still running.
                if (interstitialAd != null && interstitialAd.loading) {
                    return;
                }
                InterstitialAdProp prop = InterstitialAdProp.getInstance(context);
                long waitingTime = prop.getWaitingMillis();
                long timeout = prop.getTimeoutMillis();
                boolean autoPreload = prop.isRequestTypeOne();
                boolean checkApp = prop.isCheckFb();
                String adSources;
                prop.getBeforeSources();
                // The sharing list is used only when sharing is switched on and the enable type is
                // exactly 3; every other combination uses the before list.
                if (prop.isSharingEnabled() && prop.getEnableType() == 3) {
                    adSources = prop.getSharingSources();
                } else {
                    adSources = prop.getBeforeSources();
                }
                if (DEBUG) {
                    Log.d("LockForeInterAdLoader", "createNativeAdManager: " + adSources);
                }



                InterstitialWrapper.Builder wrapperBuilder = new InterstitialWrapper.Builder()
                        .withPlacement(adSources, timeout);
                InterstitialConfig.Builder configBuilder = new InterstitialConfig.Builder();
                // The best-waiting time goes into the config's timeoutMillis, while the per-source
                // timeout goes to withPlacement; both arrive from InterstitialAdProp already in
                // milliseconds.
                configBuilder.timeoutMillis = waitingTime;
                configBuilder.autoPreload = autoPreload;
                configBuilder.checkApp = checkApp;
                wrapperBuilder.settings = configBuilder
                        .setSource(prop.getCcType(), prop.getCcSource())
                        .build();
                InterstitialWrapper interstitialWrapper = wrapperBuilder.build();

                // Replaces any earlier loader reference, using the same placement string that
                // getReadyAd looks up in StrategyCache.
                interstitialAd = new InterstitialCombLoader(
                        context, interstitialWrapper, "M-AppLock-ForeInter-0031");

                interstitialAd.loadAd(new InterstitialCombLoader.LoadCallback() {
                    @Override
                    public void onSuccess(InterstitialAd nativeAd) {
                        //do nothing
                    }

                    @Override
                    public void onError(String error) {
                        //do nothing
                    }
                });
            }
        }
    }


    /**
     * Get ready ad
     *
     * @return Available ad.
     */
    public static InterstitialAd getReadyAd() {
        InterstitialAd available = StrategyCache.getInstance().take("M-AppLock-ForeInter-0031");
        // An ad is returned only if it is non-null, not expired, and both isReady() and
        // isAvailable() report false; otherwise the result is null.
        boolean availableAd = available != null && !available.isExpired() && !available.isReady()&&!available.isAvailable();
        if (availableAd) {
            return available;
        }
        return null;
    }

    /**
     * Put ad.
     *
     * @param ad The ad.
     */
    public static void putAd(String placementId, InterstitialAd ad) {
        // The placement id comes from the caller and is not checked against this class's
        // placement.
        StrategyCache.getInstance().put(placementId, ad);
    }

}
