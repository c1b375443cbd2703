package com.renrenor.tools.booster.common;

import android.content.Context;

import com.j.ads.AdFactory;
import com.j.ads.AdLoader;
import com.lib.ads.AdListener;

/**
 * Loads an ad placement: the primary ad first, the fallback ad when the primary has none, and
 * tells noAdListener when neither has one.
 */
public final class AdHelper {

    public static void loadAds(final Context context, final int placementId, final AdListener noAdListener,
                               AdListener primaryListener, AdListener fallbackListener) {
        final AdLoader primary = AdFactory.createAd(context, placementId);
        final AdLoader fallback = AdFactory.createFallbackAd(context, placementId);
        primary.addListener(primaryListener);
        fallback.addListener(fallbackListener);
        primary.addListener(new AdListener() {
            @Override
            public void onAdFinished(boolean hasAd) {
                if (!hasAd) {
                    fallback.addListener(new AdListener() {
                        @Override
                        public void onAdFinished(boolean fallbackHasAd) {
                            if (!fallbackHasAd && noAdListener != null) {
                                noAdListener.onAdFinished(false);
                            }
                        }
                    });
                    fallback.load(null, false);
                }
            }
        });
        primary.load(null, false);
    }
}
