/*
 * Loader callback for the shuffle interstitial: on success it stores the ad on the manager and, if
 * a ready listener is still set, notifies it and shows the ad at once. Clicks remove the manager's
 * current ad from the shared StrategyCache for the placement; load errors are ignored.
 */
package com.dalrarel.shuffle;

import org.galvalor.stark.interstitial.comb.InterstitialAd;
import org.galvalor.stark.interstitial.comb.InterstitialCombLoader;
import org.galvalor.stark.interstitial.comb.cache.StrategyCache;

final class InterstitialLoadCallback implements InterstitialCombLoader.LoadCallback {
  final InterstitialManager manager;

  InterstitialLoadCallback(InterstitialManager manager) {
    this.manager = manager;
  }

  @Override
  public final void onSuccess(InterstitialAd ad) {
    manager.loadedInterstitial = ad;
    // After stopAll clears the ready listener, a late success is still stored but neither
    // announced nor shown.
    if (manager.readyListener != null && manager.loadedInterstitial != null) {
      manager.readyListener.onReady();
      ad.show();
      manager.loadedInterstitial.listener = new InterstitialAd.Listener() {
        @Override public final void onShown() {
        }

        @Override public final void onClosed() {
        }

        @Override public final void onClicked() {
          StrategyCache cache = StrategyCache.getInstance();
          String adPlacementId = "M-Shuffle-FullScreen-0039";
          // Reads the field at click time, so if a later load replaced it, the newer ad is the one
          // passed to the cache.
          InterstitialAd ad = manager.loadedInterstitial;
          cache.removeIfSame(adPlacementId, ad);
        }
      };
    }
  }

  @Override
  public final void onError(String msg) {}
}
