/*
 * Receives one loaded native ad, or the ErrorCode explaining the failure.
 */
package org.galvalor.stark.nativeads.listener;

import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.NativeAd;

public interface NativeLoadListener {
    void onAdLoaded(NativeAd nativeAd);

    void onAdFailed(ErrorCode errorCode);
}
