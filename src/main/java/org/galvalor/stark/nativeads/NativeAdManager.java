/*
 * Holds an AdLoadState; AdManagerParams pairs a context with a fresh NativeAdBundle.Builder
 * created for the given ad id.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

public final class NativeAdManager {

    public AdLoadState manager;

    public NativeAdManager(AdLoadState manager) {
        this.manager = manager;
    }

    public static final class AdManagerParams {
        public Context context;
        public NativeAdBundle.Builder loader;

        public AdManagerParams(Context context, String adId) {
            this.context = context;
            this.loader = new NativeAdBundle.Builder(adId);
        }
    }

}
