package org.galvalor.sdk.strategy;

import org.galvalor.stark.nativeads.NativeAd;

/**
 * Told when a locker ad has loaded.
 */
public interface AdLoadCallback {
    void onAdLoaded(NativeAd nativeAd);
}
