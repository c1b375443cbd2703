/*
 * Holds interstitial loading settings taken from a Builder whose defaults are preload on, a 5,000
 * ms timeout and a 3,600,000 ms (one hour) expiry. build() stores the builder itself, so later
 * changes to the builder show through.
 */
package org.galvalor.stark.interstitial.comb;

public final class InterstitialConfig {

    Builder settings;

    InterstitialConfig(Builder builder) {
        settings = builder;
    }

    public static final class Builder {
        public boolean autoPreload = true;

        public boolean cacheEnabled;
        public boolean checkApp;
        long expiryMillis = 60 * 60 * 1000;
        public long timeoutMillis = 5 * 1000;
        int sourceType;
        String sourceName;
        public String sessionId;


        public final Builder setSource(int type, String name) {
            sourceType = type;
            sourceName = name;
            return this;
        }

        public final InterstitialConfig build() {
            return new InterstitialConfig(this);
        }
    }
}
