/*
 * Signals a batch load starting, then delivers all loaded ads together.
 */
package org.galvalor.stark.nativeads.listener;

import java.util.List;

import org.galvalor.stark.nativeads.NativeAd;

public interface BatchLoadListener {
    void onStart();

    void onAdsLoaded(List<NativeAd> ads);

}
