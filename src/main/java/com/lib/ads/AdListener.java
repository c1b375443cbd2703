package com.lib.ads;

/**
 * Listener of a numbered ad placement. Callers override the calls they need: the booster screens
 * onAdShown/onAdResult, the CPU screens onAdFinished/onAdClicked.
 */
public abstract class AdListener {

    public void onAdShown() {
    }

    public void onAdResult(boolean status) {
    }

    public void onAdFinished(boolean hasAd) {
    }

    public void onAdClicked() {
    }
}
