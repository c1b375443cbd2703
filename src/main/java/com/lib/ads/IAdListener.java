package com.lib.ads;

/**
 * Told whether a placement's ad loaded and when it was shown.
 */
public interface IAdListener {
    void onAdLoad(boolean isAdExistent);

    void onAdShow();
}
