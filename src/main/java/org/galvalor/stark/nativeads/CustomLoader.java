package org.galvalor.stark.nativeads;

import android.content.Context;

import org.galvalor.stark.nativeads.cache.NativeCache;
import org.galvalor.stark.nativeads.listener.NativeLoadListener;

/**
 * Loader of a unit with the offline cache on: a cached ad is served first, even without a
 * network; otherwise the placements are tried one by one.
 */
final class CustomLoader extends CustomEventAdapter {
    private final SingleAdLoader loader;
    private final String adUnitId;

    CustomLoader(Context context, NativeAdBundle nativeAdBundle) {
        this.loader = new SingleAdLoader(context, nativeAdBundle);
        this.adUnitId = nativeAdBundle.config.adUnitId;
    }

    @Override
    public final void setListener(NativeLoadListener listener) {
        super.setListener(listener);
        loader.setListener(listener);
    }

    /**
     * Starts the request, like SingleAdLoader.load().
     */
    @Override
    public final void load() {
        NativeAd nativeAd = NativeCache.getInstance().get(adUnitId);
        if (nativeAd != null) {
            if (listener != null) {
                listener.onAdLoaded(nativeAd);
            }
            return;
        }
        loader.load();
    }

    /**
     * Cancels the request, like SingleAdLoader.destroy().
     */
    @Override
    public final void destroy() {
        loader.destroy();
    }

    @Override
    public final boolean isReady() {
        return loader.isReady();
    }
}
