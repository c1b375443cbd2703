/*
 * Keeps one process-wide holder for a single interstitial ad, builds a combined interstitial
 * loader from settings on demand, and stores the ad it delivers. load() reads five settings, each
 * as a local value that is then passed as the default to a second keyed lookup. It builds the
 * config and wrapper from them and starts an asynchronous request whose success callback fills
 * interstitial. getInterstitial() and destroy() only read that field, so a caller sees an ad only
 * after that callback has run; destroy() removes it from the strategy cache under the same
 * placement name load() gives the loader.
 */
package org.lormetor.notify.clean.ads;

import android.content.Context;

import org.galvalor.abtest.AbTestResolver;
import org.galvalor.stark.interstitial.comb.InterstitialAd;
import org.galvalor.stark.interstitial.comb.InterstitialCombLoader;
import org.galvalor.stark.interstitial.comb.InterstitialConfig;
import org.galvalor.stark.interstitial.comb.InterstitialWrapper;
import org.galvalor.stark.interstitial.comb.cache.StrategyCache;
import org.lormetor.notify.clean.config.NotifyCleanSettings;

public class CleanInterstitialLoader {

    /**
     * Written only by the load callback and read by getInterstitial() and destroy(); it stays null
     * until a load succeeds.
     */
    protected InterstitialAd interstitial;

    private static CleanInterstitialLoader instance;
    private Context context;
    private InterstitialCombLoader loader;

    private CleanInterstitialLoader(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lazy singleton: the first caller's context is kept for the life of the
     * process and contexts passed later are ignored.
     */
    public static CleanInterstitialLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (CleanInterstitialLoader.class) {
                if (instance == null) {
                    instance = new CleanInterstitialLoader(context);
                }
            }
        }
        return instance;
    }

    public final void load() {
        // A new request is considered only when there is no ad, the ad has expired, or isReady()
        // returns true.
        if (interstitial == null || interstitial.isExpired() || interstitial.isReady()) {
            // Skips while the previous loader still reports loading, so repeated calls do not
            // stack requests.
            if (loader == null || !loader.loading) {
                NotifyCleanSettings configStore = NotifyCleanSettings.getInstance(context);

                long timeout = configStore.getLong("notify.clean.interstitial.best.wait.time.s", 5L);
                // The setting is in seconds: with the default of 5 and no keyed override,
                // bestWaitTime becomes 5 * 1000 = 5000 ms.
                long bestWaitTime = configStore.configStore.getLong(configStore.appContext, "dPzQXwX", timeout) * 1000;

                String amID = NotifyCleanSettings.getInstance(context).getString("notify.clean.interstitial.expired.time.str", "");
                // The locally read value is passed as the default of the keyed lookup.
                amID = NotifyCleanSettings.getInstance(context).configStore.getString(NotifyCleanSettings.getInstance(context).appContext, "FPrKIlA", amID);

                // The placement string is resolved through the A/B test resolver first, then
                // passed as the default of a remote lookup.
                String str = AbTestResolver.resolve(NotifyCleanSettings.getInstance(context), "notify.clean.interstitial.str", "");
                str = NotifyCleanSettings.getInstance(context).configStore.getRemoteString(NotifyCleanSettings.getInstance(context).appContext, "Sa5L7sD", "1v5npb", str);

                NotifyCleanSettings czConfig = NotifyCleanSettings.getInstance(context);
                long folderC = czConfig.getLong("notify.clean.interstitial.str.timeout.s", 5L);
                // Same seconds-to-milliseconds conversion as above; this value is paired with the
                // placement string in withPlacement().
                long timeoutCtr = czConfig.configStore.getLong(czConfig.appContext, "GG47Jbs", folderC) * 1000;

                NotifyCleanSettings folderConfig = NotifyCleanSettings.getInstance(context);
                int defaultType = folderConfig.getInt("notify.clean.interstitial.request.type", 0);
                // Only a stored value of exactly 1 turns auto preload on; the default 0 or any
                // other number leaves it off.
                boolean autoPreload = folderConfig.configStore.getInt(folderConfig.appContext, "7HF0v1P", defaultType) == 1;

                InterstitialWrapper.Builder wrapperBuilder = new InterstitialWrapper.Builder();

                InterstitialConfig.Builder settingBuilder = new InterstitialConfig.Builder();
                settingBuilder.autoPreload = autoPreload;
                settingBuilder.timeoutMillis = bestWaitTime;

                // The config is built and assigned before wrapperBuilder.build(), so the wrapper
                // carries the timeout and the preload flag.
                wrapperBuilder.settings = settingBuilder.build();
                wrapperBuilder.adUnitId = amID;

                InterstitialWrapper wrapper = wrapperBuilder.withPlacement(str, timeoutCtr).build();
                // Replaces any earlier loader; the loading check above reads this new instance on
                // the next call.
                loader = new InterstitialCombLoader(context, wrapper, "M-NotiCleanFull-Inter-0027");
                loader.loadAd(new InterstitialCombLoader.LoadCallback() {
                    @Override
                    public void onSuccess(InterstitialAd ad) {
                        // A null ad leaves any earlier interstitial in place, and onError does
                        // nothing, so the field also keeps its old value on failure.
                        if (ad != null) {
                            interstitial = ad;
                        }
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
            }
        }
    }

    public final InterstitialAd getInterstitial() {
        // Hands out the ad only when it exists, is not expired and isReady() is false; otherwise
        // returns null.
        if (interstitial == null || interstitial.isReady() || interstitial.isExpired()) {
            return null;
        }
        return interstitial;
    }

    public final void destroy() {
        // Cleanup runs only when the ad is expired, ready or available; it clears the listener and
        // detaches views but leaves the field set.
        if (interstitial != null && (interstitial.isExpired()
                || interstitial.isReady() || interstitial.isAvailable())) {
            StrategyCache.getInstance().removeIfSame("M-NotiCleanFull-Inter-0027", interstitial);
            interstitial.listener = null;
            interstitial.detachViews();
        }
    }

}
