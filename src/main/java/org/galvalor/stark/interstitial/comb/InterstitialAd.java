/*
 * Wraps one loaded interstitial so callers can check its age and readiness and then show it. The
 * constructor used sets state: state 1 shows a nativeAd by opening NativeAdActivity for the unit
 * id. Any other state hands off to an AdController and relays its shown, closed and clicked
 * callbacks to the caller's Listener. The nativeAd and controller fields are public and never set
 * in this class, and the readiness checks fall back to true when neither is set.
 */
package org.galvalor.stark.interstitial.comb;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.galvalor.stark.interstitial.AdController;
import org.galvalor.stark.interstitial.comb.activity.NativeAdActivity;
import org.galvalor.stark.interstitial.comb.cache.StrategyCache;
import org.galvalor.stark.nativeads.NativeAd;

public final class InterstitialAd {
    /**
     * Set to 1 by the six-argument constructor and to 2 by the four-argument one; show() branches
     * on it.
     */
    public int state;
    public Listener listener;
    public NativeAd nativeAd;
    public AdController controller;
    public String unitId;
    /**
     * Wall-clock time of construction, compared against timeoutMillis in isExpired().
     */
    private long loadTime;
    private long timeoutMillis;
    private Context context;
    public int styleId;
    public String sessionId;
    private boolean autoShow;

    public InterstitialAd(Context context, String unitId, long timeoutMillis, int styleId, String sessionId, boolean autoShow) {
        this.state = 1;
        this.unitId = unitId;
        this.timeoutMillis = timeoutMillis;
        this.loadTime = System.currentTimeMillis();
        this.context = context;
        this.styleId = styleId;
        this.sessionId = sessionId;
        this.autoShow = autoShow;
    }

    public InterstitialAd(Context context, String unitId, long timeoutMillis, boolean autoShow) {
        this.state = 2;
        this.unitId = unitId;
        this.timeoutMillis = timeoutMillis;
        this.loadTime = System.currentTimeMillis();
        this.context = context;
        this.autoShow = autoShow;
    }

    /**
     * True once more than timeoutMillis has passed since construction, or if the clock now reads
     * earlier than loadTime. For example, loadTime 1000, timeout 5000 and now 7000 give 6000 >
     * 5000, so the ad is expired.
     */
    public final boolean isExpired() {
        long now = System.currentTimeMillis();
        return (now - loadTime) > timeoutMillis || (now < loadTime);
    }

    /**
     * nativeAd takes precedence over controller, and with neither attached the ad counts as ready.
     */
    public final boolean isReady() {
        if (nativeAd != null) {
            return nativeAd.isReady();
        }

        if (controller != null) {
            return controller.ready;
        }

        return true;
    }

    public final boolean isAvailable() {
        if (nativeAd != null) {
            return nativeAd.isAvailable();
        }

        if (controller != null) {
            return controller.isAvailable();
        }

        return true;
    }

    @Deprecated
    public final void detachViews() {
        if (nativeAd != null) {
            nativeAd.setView((View) null);
            nativeAd.setEventListener((NativeAd.NativeAdEventListener) null);
        }
    }

    public final void show() {
        if (state == 1) {
            if (nativeAd != null) {
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
                // Activity; only the unit id travels in the intent.
                Intent intent = new Intent(context, NativeAdActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("unitId", unitId);
                context.startActivity(intent);
            }

        } else {
            if (controller != null && controller.isLoaded()) {
                controller.show();

                // Replaces any earlier listener on the controller. The close callback also asks
                // StrategyCache to drop this instance for its unit id.
                controller.adListener = new AdController.ControllerListener() {
                    @Override
                    public void onAdShown() {
                        if (listener != null) {
                            listener.onShown();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        if (listener != null) {
                            listener.onClosed();
                        }
                        StrategyCache.getInstance().removeIfSame(unitId, InterstitialAd.this);
                    }

                    @Override
                    public void onAdClicked() {
                        if (listener != null) {
                            listener.onClicked();
                        }
                    }
                };

                controller.closeListener = new AdController.CloseListener() {
                };
            }
        }
    }


    public interface Listener {
        void onShown();

        void onClosed();

        void onClicked();
    }
}
