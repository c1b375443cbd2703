package com.dalrarel.shuffle;

import android.content.Context;

import org.galvalor.stark.interstitial.comb.InterstitialAd;
import org.galvalor.stark.interstitial.comb.InterstitialCombAd;
import org.galvalor.stark.interstitial.comb.InterstitialCombLoader;
import org.galvalor.stark.interstitial.comb.InterstitialWrapper;

/**
 * Singleton that holds the application context and the interstitial state shared with
 * InterstitialLoadCallback.
 */
public class InterstitialManager {
  private static InterstitialManager instance;
  Context appContext;
  InterstitialAd loadedInterstitial;
  InterstitialCombLoader loader;
  InterstitialWrapper interstitialAd;
  ReadyListener readyListener;
  InterstitialCombAd combAd;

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
          // Only the application context is stored, since the instance lives for the whole
          // process.
          instance = new InterstitialManager(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  public interface ReadyListener {
    void onReady();
  }
}
