/*
 * Reads and writes interstitials in the shared StrategyCache. getReadyAd looks only under one
 * fixed placement, while putAd stores under whatever placement the caller passes. The singleton
 * holds an application context and an InterstitialCombLoader field, but neither static method uses
 * the instance.
 */
package com.sellelia.aar.applock.ads;

import android.content.Context;

import com.sellelia.aar.applock.c.AppConfig2;

import org.galvalor.stark.interstitial.comb.InterstitialAd;
import org.galvalor.stark.interstitial.comb.InterstitialCombLoader;
import org.galvalor.stark.interstitial.comb.cache.StrategyCache;

/**
 * Gives read and put access to interstitials cached under the "M-AppLock-AfterInter-0032"
 * placement. No load path exists in this class.
 */
public class AfterInterAdLoader {

    public static final boolean DEBUG = AppConfig2.debug;

    private static AfterInterAdLoader instance;
    public Context context;
    public InterstitialCombLoader interstitialAd;

    private AfterInterAdLoader(Context context) {
        this.context = context;
    }

    public static AfterInterAdLoader getInstance(Context context) {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (AfterInterAdLoader.class) {
                if (instance == null) {
                    // Keeping the application context rather than the caller's context stops the
                    // singleton from holding on to an activity.
                    instance = new AfterInterAdLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }



    /**
     * Get ready ad
     *
     * @return Available ad.
     */
    public static InterstitialAd getReadyAd() {
        InterstitialAd available = StrategyCache.getInstance().take("M-AppLock-AfterInter-0032");
        // An ad is returned only if it is non-null, not expired, and both isReady() and
        // isAvailable() report false; any other combination yields null.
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
        // Stores under the caller's placement id, which need not be the placement that getReadyAd
        // reads.
        StrategyCache.getInstance().put(placementId, ad);
    }

}
