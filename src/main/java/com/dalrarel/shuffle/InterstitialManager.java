/*
 * Singleton that requests one shuffle interstitial at a time. preRequestInterstitialAd builds a
 * wrapper from the strategy and timeout in InterstitialConfig and starts an InterstitialCombLoader
 * whose InterstitialLoadCallback writes back into this object's package-private fields. A
 * ReadyListener must be set before the load finishes or the ad is never shown; stopAll clears the
 * listener and cancels the latest loader.
 */
package com.dalrarel.shuffle;

import android.content.Context;

import org.galvalor.stark.interstitial.comb.InterstitialAd;
import org.galvalor.stark.interstitial.comb.InterstitialCombLoader;
import org.galvalor.stark.interstitial.comb.InterstitialWrapper;

public class InterstitialManager {
  private static InterstitialManager instance;
  Context appContext;
  /**
   * Set by InterstitialLoadCallback on each successful load and read back by its click handler.
   */
  InterstitialAd loadedInterstitial;
  InterstitialCombLoader loader;
  InterstitialWrapper interstitialAd;
  ReadyListener readyListener;
  InterstitialAd combAd;

  private InterstitialManager(Context appContext) {
    this.appContext = appContext;
  }

  /**
   * 通过getInstance来获取InterstitialManager的实例
   */
  public static InterstitialManager getInstance(Context context) {
    if (instance == null) {
      synchronized (InterstitialManager.class) {
        if (instance == null) {
          instance = new InterstitialManager(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  public final void setReadyListener(ReadyListener readyListener) {
    this.readyListener = readyListener;
  }

  /**
   * Starts loading the shuffle interstitial; InterstitialLoadCallback shows it once it is ready.
   */
  public final void preRequestInterstitialAd() {
    InterstitialConfig config = InterstitialConfig.getInstance(appContext);
    String strategy = config.getString("shuffle.inters.ad.strategy", "");
    // Strategy defaults to an empty string and the timeout to 20000 when the properties are
    // absent.
    long timeout = config.getLong("shuffle.inters.ad.timeout", 20000L);
    interstitialAd = new InterstitialWrapper.Builder().withPlacement(strategy, timeout).build();
    // Each call replaces loader without cancelling the previous one, so stopAll reaches only the
    // most recent request.
    loader = new InterstitialCombLoader(appContext, interstitialAd, "M-Shuffle-FullScreen-0039");
    loader.loadAd(new InterstitialLoadCallback(this));
  }

  public final void stopAll() {
    // Clearing the listener first means a load that still completes is stored but not shown.
    readyListener = null;
    if (loader != null) {
      loader.cancel();
    }
  }

  public interface ReadyListener {
    void onReady();
  }
}
