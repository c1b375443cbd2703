/*
 * Implements the interstitial load callback with both outcomes left empty; it only keeps the
 * AfterInterAdLoader it was built with, and nothing here reads that field.
 */
package com.sellelia.aar.applock.ads;

import org.galvalor.stark.interstitial.comb.InterstitialAd;
import org.galvalor.stark.interstitial.comb.InterstitialCombLoader;

public final class AfterInterAdCallback implements InterstitialCombLoader.LoadCallback {

    final AfterInterAdLoader loader;

    public AfterInterAdCallback(AfterInterAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(InterstitialAd nativeAd) {
    }

    @Override
    public void onError(String error) {
    }
}
