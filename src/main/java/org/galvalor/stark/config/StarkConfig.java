package org.galvalor.stark.config;

import org.galvalor.stark.d.AdLoader;

/**
 * Wraps the settings object; the field is public and can be replaced after construction.
 */
public final class StarkConfig {

    public StarkConfig(Builder nativeSettings2) {
        settings = nativeSettings2;
    }

    public Builder settings;

    public static final class Builder {
        public AdLoader loader;
        public boolean enabled;
    }
}
