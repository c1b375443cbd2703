package com.dalrarel.shuffle.ad;

import org.galvalor.stark.nativeads.NativeAdImpl;

/**
 * The host's listener of the shuffle page: the page, the requests and what the user does with
 * the ad.
 */
public interface AdEventListener {
    void onPageShown();

    void onAdRequested();

    void onAdLoaded(NativeAdImpl ad);

    void onAdClosed();

    void onAdImpression();

    void onAdClicked(NativeAdImpl ad);

    void onRefresh();
}
