/*
 * Bundles a placement id, wait time, ad unit id and InterstitialConfig; the private constructor
 * means instances come only from Builder.build().
 */
package org.galvalor.stark.interstitial.comb;

public final class InterstitialWrapper {
    Builder config;

    private InterstitialWrapper(Builder builder) {
        config = builder;
    }

    public static final class Builder {
        public String placementId;
        public InterstitialConfig settings;
        long waitMillis;
        public String adUnitId;

        public Builder() {
            settings = new InterstitialConfig.Builder().build();
        }

        public final Builder withPlacement(String placementId, long timeout) {
            this.placementId = placementId;
            waitMillis = timeout;
            return this;
        }

        /**
         * settings starts as a default config, and this restores one if a caller set it to null,
         * so a built wrapper never holds a null config.
         */
        public final InterstitialWrapper build() {
            if (settings == null) {
                settings = new InterstitialConfig.Builder().build();
            }

            return new InterstitialWrapper(this);
        }
    }
}
