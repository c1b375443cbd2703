package com.renrenor.tools.booster.common;

import android.content.Context;

import com.lib.ads.AdListener;
import com.lib.ads.IAdListener;

/**
 * Loads an ad placement for callers that listen through IAdListener, in the same order as
 * AdHelper: primary, then fallback, then the no-ad listener.
 */
public final class AdPresenter {

    public static void showAds(Context context, int placementId, IAdListener noAdListener,
                               IAdListener primaryListener, IAdListener fallbackListener) {
        AdHelper.loadAds(context, placementId, wrap(noAdListener), wrap(primaryListener), wrap(fallbackListener));
    }

    private static AdListener wrap(final IAdListener listener) {
        if (listener == null) {
            return null;
        }
        return new AdListener() {
            @Override
            public void onAdFinished(boolean hasAd) {
                listener.onAdLoad(hasAd);
            }

            @Override
            public void onAdShown() {
                listener.onAdShow();
            }
        };
    }
}
