/*
 * Loads interstitial ads for the splash screen and keeps the loaded ones in a queue until they are
 * used. The constructor reads timing, preload and placement values from StarkConfig and builds a
 * single InterstitialCombLoader from them. loadAd starts a request only when no load is already
 * running, ads are enabled and shouldRefresh allows it. Ads that come back filled are added to
 * cachedAds, and the listener is told. getAvailableAd takes ads off the front of that queue. A
 * timestamp stored in SplashPrefs is written by loadAd and read by shouldRefresh, so each request
 * restarts the wait before the next one.
 */
package org.galvalor.splash.sdk.stark;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.abtest.AbTestResolver;
import org.galvalor.defaults.ConfigSource;
import org.galvalor.stark.interstitial.comb.InterstitialAd;
import org.galvalor.stark.interstitial.comb.InterstitialCombLoader;
import org.galvalor.stark.interstitial.comb.InterstitialConfig;
import org.galvalor.stark.interstitial.comb.InterstitialWrapper;
import org.galvalor.stark.nativeads.ErrorCode;

public final class SplashInterstitialManager {
  private Context appContext;
  public AdLoadListener listener;

  public SplashInterstitialManager(Context context) {
    this.appContext = context.getApplicationContext();
    this.cachedAds = new ArrayList<>();

    // The best waiting time becomes the loader's per-request timeout, and the ad source timeout
    // goes with the placement into the wrapper.
    long timeout = StarkConfig.getInstance(appContext).getBestWaitingTime();
    long expiredTime = StarkConfig.getInstance(appContext).getAdSourceTimeout();
    boolean autoPreload = StarkConfig.getInstance(appContext).isRequestTypeEnabled();

    StarkConfig config = StarkConfig.getInstance(appContext);
    String key = "splash.stark.interstitial.strategy";
    // The A/B-resolved strategy is only the fallback value for the remote lookup on the next line,
    // which supplies the placement actually used.
    String defaultStr = AbTestResolver.resolve(config, key, ConfigSource.getInstance(config.context).getString(key));
    String currentPlacement = config.remoteConfig.getRemoteString(config.context, "gHPh4CG", "QGqejcR", defaultStr);

    config = StarkConfig.getInstance(appContext);
    // With this key missing, the fallback passed to the remote lookup is the empty string.
    String expId = config.getStringOrDefault("stark.interstitial.ad.source.expire.str", "");
    String adUnitID = config.remoteConfig.getString(config.context, "0HojmH5", expId);

    InterstitialWrapper.Builder wrapperBuilder = new InterstitialWrapper.Builder().withPlacement(currentPlacement, expiredTime);
    wrapperBuilder.adUnitId = adUnitID;
    InterstitialConfig.Builder configBuilder = new InterstitialConfig.Builder();
    configBuilder.timeoutMillis = timeout;
    configBuilder.autoPreload = autoPreload;
    wrapperBuilder.settings = configBuilder.build();
    InterstitialWrapper interstitialWrapper = wrapperBuilder.build();
    interstitialManager = new InterstitialCombLoader(appContext, interstitialWrapper, "M-Splash-Interstitial-0028");
  }

  public final boolean isAdEnabled() {
    return StarkConfig.getInstance(appContext).isAdEnabled();
  }

  List<InterstitialAd> cachedAds;
  InterstitialCombLoader interstitialManager;

  public final void loadAd() {
    // The loader's own loading flag prevents overlapping requests; a call made during a load does
    // nothing and records no timestamp.
    if (interstitialManager != null && !interstitialManager.loading) {
      if (isAdEnabled() && shouldRefresh()) {
        interstitialManager.loadAd(new InterstitialCombLoader.LoadCallback() {
          @Override
          public void onSuccess(InterstitialAd ad) {
            // An ad counts as filled only when it has a controller or a native ad; otherwise
            // nothing is cached and the listener is not called.
            if (ad != null && (ad.controller != null || ad.nativeAd != null)) {
              cachedAds.add(ad);
              if (listener != null) {
                listener.onAdLoaded();
              }
            } else {
              ErrorCode.NETWORK_NO_FILL.toString();
            }
          }

          @Override
          public void onError(String error) {
          }
        });
        // The time is stored when the request is issued, not when it succeeds, so a failed or
        // empty load still holds back the next request for the full interval.
        SplashPrefs.putLong(appContext, "ap_key_last_show_splash_time", System.currentTimeMillis());
      }
    }
  }

  public final boolean shouldRefresh() {
    long currentTimeMillis = System.currentTimeMillis();
    long lastShowTime = SplashPrefs.getLong4(appContext, "ap_key_last_show_splash_time");
    long intervalMillis = StarkConfig.getInstance(appContext).getIntervalMillis();
    // A refresh is due after more than the interval has passed, or when the clock now reads
    // earlier than the stored time. Example: interval 60000, stored 1000000, now 1050000 gives
    // 50000, which is not more than 60000, so false; now 900000 gives true.
    return (currentTimeMillis - lastShowTime > intervalMillis) || (currentTimeMillis < lastShowTime);
  }

  public final InterstitialAd getAvailableAd() {
    while (!cachedAds.isEmpty()) {
      // Every ad examined is taken out of the queue, including expired or destroyed ones, so each
      // cached ad is returned at most once.
      InterstitialAd interstitialAd = cachedAds.remove(0);

      if (interstitialAd != null) {
        if (interstitialAd.isExpired()) {
          continue;
        }

        // The ad is usable when its native ad is not destroyed or its controller is not destroyed;
        // an ad with neither is dropped and the loop moves on.
        if (((interstitialAd.nativeAd != null && !interstitialAd.nativeAd.isDestroyed()) ||
                interstitialAd.controller != null && !interstitialAd.controller.destroyed)) {
          return interstitialAd;
        }
      }
    }
    return null;
  }

  public interface AdLoadListener {
    void onAdLoaded();
  }
}
