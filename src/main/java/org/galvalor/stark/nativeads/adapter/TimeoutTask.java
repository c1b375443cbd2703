package org.galvalor.stark.nativeads.adapter;

import org.galvalor.stark.nativeads.ErrorCode;

/**
 * Fails a pending banner load with a timeout if it has not finished yet.
 */
final class TimeoutTask implements Runnable {

    /**
     * Reads and writes the ad's destroyed, timedOut and loadListener fields directly.
     */
    private AdmobBanner.AdmobBannerAd owner;

    TimeoutTask(AdmobBanner.AdmobBannerAd ad) {
        this.owner = ad;
    }

    @Override
    public final void run() {
        if (!owner.destroyed) {
            // Set before failing so a later SDK result is logged as arriving after the timeout.
            owner.timedOut = true;
            if (owner.loadListener != null) {
                owner.loadListener.onAdFailed(ErrorCode.NETWORK_TIMEOUT);
                owner.loadListener = null;
            }
        }
    }

}
