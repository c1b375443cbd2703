package org.galvalor.ads;

import com.market.ads.client.impl.AdClientProvider;

/**
 * Process-wide ad settings built once at start; AdSettings holds the instance.
 */
public final class AdConfig {

    public final AdClientProvider clientProvider;

    public AdConfig(Builder builder, byte unused) {
        this.clientProvider = builder.clientProvider;
    }

    public static final class Builder {
        public AdClientProvider clientProvider;
    }
}
