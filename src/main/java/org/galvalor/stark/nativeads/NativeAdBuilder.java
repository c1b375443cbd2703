/*
 * Assembles an AdSession for a native ad unit. NativeAdRequestBuilder fills a
 * NativeAdBundle.Builder with the unit id, view spec and a default cache config. Callers may add
 * placement expiries or replace the cache config, and build() wraps the built bundle in a new
 * AdSession; setListener then attaches the show listener to that session.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import org.galvalor.stark.d.PlacementParser;
import org.galvalor.stark.nativeads.listener.AdShowListener;

public final class NativeAdBuilder {

    public AdSession session;

    NativeAdBuilder(AdSession session) {
        this.session = session;
    }

    public final void setListener(AdShowListener showListener) {
        this.session.listener = showListener;
    }

    public static final class NativeAdRequestBuilder {

        protected NativeAdBundle.Builder request;
        protected Context context;

        public NativeAdRequestBuilder(Context context, String adUnitId, ViewBinder adSpec) {
            this.context = context;
            this.request = new NativeAdBundle.Builder(adUnitId);
            this.request.adSpec = adSpec;
            // The default cache config turns on offline and memory caching; setCacheConfig
            // replaces it entirely.
            CacheConfig.CacheConfigBuilder cacheBuilder = new CacheConfig.CacheConfigBuilder();
            cacheBuilder.offlineCache = true;
            cacheBuilder.memoryCache = true;
            this.request.config = cacheBuilder.build();
        }

        public final NativeAdRequestBuilder addExpiry(String expiryInfo, long expiryMillis) {
            PlacementParser.loadPlacements(this.request, expiryInfo, expiryMillis);
            return this;
        }

        public final NativeAdRequestBuilder setCacheConfig(CacheConfig config) {
            this.request.config = config;
            return this;
        }

        public final NativeAdBuilder build() {
            return new NativeAdBuilder(
                    new AdSession(this.context, this.request.build())
            );
        }
    }

}
