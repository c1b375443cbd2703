package org.galvalor.stark.nativeads;

import android.content.Context;

import org.galvalor.stark.d.PlacementParser;
import org.galvalor.stark.nativeads.listener.NativeLoadListener;

/**
 * Loads native ads for one unit from a "platform:id,..." strategy string; inner runs the
 * loads.
 */
public final class NativeAdLoader {

    public final AdLoaderManager inner;

    NativeAdLoader(Context context, NativeAdBundle bundle) {
        this.inner = new AdLoaderManager(context, bundle);
    }

    public final void setListener(NativeLoadListener listener) {
        inner.setListener(listener);
    }

    public static final class Builder {
        private final Context context;
        private final NativeAdBundle.Builder bundleBuilder;

        public Builder(Context context, String adUnitId) {
            this.context = context.getApplicationContext();
            this.bundleBuilder = new NativeAdBundle.Builder(adUnitId);
        }

        /**
         * Adds the placements of the strategy, each network given timeoutMillis to answer.
         */
        public final Builder setStrategy(String strategy, long timeoutMillis) {
            bundleBuilder.placementKey = strategy;
            bundleBuilder.timeoutMillis = timeoutMillis;
            PlacementParser.loadPlacements(bundleBuilder, strategy, timeoutMillis);
            return this;
        }

        public final Builder setCacheConfig(CacheConfig cacheConfig) {
            bundleBuilder.config = cacheConfig;
            return this;
        }

        public final NativeAdLoader build() {
            return new NativeAdLoader(context, bundleBuilder.build());
        }
    }
}
