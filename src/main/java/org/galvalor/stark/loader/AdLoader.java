package org.galvalor.stark.loader;

import android.content.Context;

import org.galvalor.stark.nativeads.NativeAdBundle;

/**
 * The app's placement loader: placements are used as configured, with nothing to fetch or
 * rewrite.
 */
public final class AdLoader implements org.galvalor.stark.d.AdLoader {

    @Override
    public void load(Context context) {
    }

    @Override
    public String resolvePlacement(NativeAdBundle.Builder nativeAdBundle, String placements, long timeout) {
        return placements;
    }

    @Override
    public void loadAds(NativeAdBundle adBundleWrapper, ResultCallback callback) {
        callback.onResult(adBundleWrapper.config.placementKey);
    }
}
