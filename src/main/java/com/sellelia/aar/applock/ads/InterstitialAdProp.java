/*
 * Resolves interstitial settings in two layers. A default is read from applock_interstital_ad.prop
 * through PropertyConfig, then passed as the fallback to a DefaultConfigProvider lookup by key.
 * Numeric results are clamped to a range or replaced with a fixed default, and second or minute
 * values are converted to milliseconds. Source-list strings first go through AbTestResolver with a
 * ConfigSource value, and the result becomes the fallback for a two-key remote lookup.
 */
package com.sellelia.aar.applock.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sellelia.aar.applock.c.AppConfig2;

import org.interlaken.common.config.PropertyConfig;
import org.galvalor.abtest.AbTestResolver;
import org.galvalor.defaults.ConfigSource;
import org.galvalor.config.DefaultConfigProvider;

/**
 * <p/>
 * Interstital ad config in client side
 * <p/>
 */
public class InterstitialAdProp extends PropertyConfig {

    private static final boolean DEBUG = AppConfig2.debug;

    private static InterstitialAdProp instance;
    private DefaultConfigProvider adPrefs;

    private Context context;

    private InterstitialAdProp(Context context) {
        super(context, "applock_interstital_ad.prop");
        this.context = context;
        adPrefs = new DefaultConfigProvider();
    }

    public static InterstitialAdProp getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialAdProp.class) {
                if (instance == null) {
                    instance = new InterstitialAdProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * @return the enable type in the range 0..3, otherwise 2
     */
    public final int getEnableType() {
        // The property default of 2 applies when the file lacks the key. For example, an override
        // of 5 or -1 comes back as 2.
        int enableType = adPrefs.getInt(context, "NGXcXpF", getInt("interstitial.enable", 2));
        return enableType < 0 || enableType > 3 ? 2 : enableType;
    }

    public final boolean isCheckFb() {

        // True only for exactly 1; 0, 2 or a negative value all read as false.
        return adPrefs.getInt(context, "aHtS4Ci", getInt("interstitial.check.fb", 0)) == 1;
    }


    public final long getIntervalMillis() {
        long interval = getLong("interstitial.interval.seconds", 10L);

        long intervalTime = adPrefs.getLong(context, "8G3yfat", interval);
        if (DEBUG) Log.d("LockInterstitialAdProp", "interval= " + interval);
        // The value is in minutes. The default 10 becomes 10*60*1000 = 600000 ms, a negative value
        // also falls back to 10, and 0 gives 0 ms, so every check passes.
        return (intervalTime >= 0L ? intervalTime : 10) * 60 * 1000;
    }


    public final boolean isRequestTypeOne() {

        // Only exactly 1 counts as true; ForeInterAdLoader passes this result on as the config's
        // autoPreload flag.
        return adPrefs.getInt(context, "PiuuUF", getInt("interstitial.request.type", 0)) == 1;
    }

    public final long getWaitingMillis() {
        long interval = getLong("interstitial.best.waiting.second", 5L);
        long interstitial = adPrefs.getLong(context, "aGVftkK", interval);
        if (DEBUG) Log.d("LockInterstitialAdProp", "waitingTime= " + interval);
        // Converts seconds to milliseconds. Zero or a negative value falls back to 5, so the
        // default gives 5000 ms and a value of 8 gives 8000 ms.
        return 1000 * (interstitial > 0 ? interstitial : 5);
    }

    public final long getTimeoutMillis() {
        long interval = getLong("interstitial.timeout.second", 20L);
        long interstitial = adPrefs.getLong(context, "kGZBKrR", interval);
        if (DEBUG) Log.d("LockInterstitialAdProp", "timeout= " + interval);
        // Same rule with a default of 20 s: the result is normally 20000 ms, and 0 or a negative
        // value also becomes 20000 ms.
        return 1000 * (interstitial > 0 ? interstitial : 20);
    }

    public final String getBeforeSources() {
        // AbTestResolver gets this config, the key and ConfigSource's value for that key. Its
        // result is only the fallback for the remote lookup under the two keys below.
        String strategy = AbTestResolver.resolve(this, "interstitial.sources.strategy.before",
                ConfigSource.getInstance(context).getString("interstitial.sources.strategy.before"));

        String strategyValue = adPrefs.getRemoteString(context, "ZHgtnbm", "vPCAp2N", strategy);
        if(DEBUG) {
            Log.d("LockInterstitialAdProp", "[getAdSourceNotifyClean]---adSources = " + strategy);
        }
        return strategyValue;
    }

    public final String getAfterSources() {
        // Same resolution chain as getBeforeSources, using the after-strategy keys.
        String strategy = AbTestResolver.resolve(this, "interstitial.sources.strategy.after",
                ConfigSource.getInstance(context).getString("interstitial.sources.strategy.after"));

        String strategyValue = adPrefs.getRemoteString(context, "vHQayMB", "DPZAJ8m", strategy);
        if(DEBUG) {
            Log.d("LockInterstitialAdProp", "[getAdSourceNotifyClean]---adSources = " + strategy);
        }
        return strategyValue;
    }

    public final String getSharingSources() {
        // Same resolution chain as getBeforeSources, using the sharing-strategy keys.
        String strategy = AbTestResolver.resolve(this, "interstitial.sources.strategy.sharing",
                ConfigSource.getInstance(context).getString("interstitial.sources.strategy.sharing"));
        String strategyValue = adPrefs.getRemoteString(context, "8HvOiQg", "THlRUqU", strategy);
        if(DEBUG) {
            Log.d("LockInterstitialAdProp", "[getAdSourceNotifyClean]---adSources = " + strategy);
        }
        return strategyValue;
    }

    public final boolean isSharingEnabled() {
        // Only exactly 1 enables sharing; ForeInterAdLoader also requires getEnableType() to be 3
        // before it uses the sharing list.
        return adPrefs.getInt(context, "KGj0O0g", getInt("interstitial.sources.strategy.sharing.enable", 0)) == 1;
    }

    public final int getCcType() {
        int ccType = adPrefs.getInt(context, "DH0OjbG", getInt("native.inters.cc.type", 0));

        // Accepts 0..4; any other override collapses to 0.
        if (ccType >= 0 && ccType <= 4) {
            return ccType;
        } else {
            return 0;
        }
    }

    public final String getCcSource() {
        String ccSource = getString("native.inters.cc.source");
        if (DEBUG) {
            Log.d("LockInterstitialAdProp", "getString value= " + ccSource);
        }

        // A null or empty property becomes "" so the fallback passed to the override lookup is
        // never null.
        if (TextUtils.isEmpty(ccSource)) {
            ccSource = "";
        }

        ccSource = adPrefs.getString(context, "TGgfNrM", ccSource);
        return ccSource;
    }

    public final boolean isSpareAdNeeded() {
        int ccSource = adPrefs.getInt(context, "uaibWeh", getInt("interstitial.need.spare.ad", 1));
        // Values outside 0..1 reset to 1, so only an explicit 0 turns this off.
        if (ccSource < 0 || ccSource > 1) {
            ccSource = 1;
        }
        return ccSource == 1;
    }
}
