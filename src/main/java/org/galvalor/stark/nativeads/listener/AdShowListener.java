/*
 * Notifies when a native ad is ready and when it closes.
 */
package org.galvalor.stark.nativeads.listener;

import org.galvalor.stark.nativeads.NativeAdImpl;

public interface AdShowListener {
    void onAdReady(NativeAdImpl ad);

    void onAdClosed();

}
