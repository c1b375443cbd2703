package org.galvalor.stark.d;

/**
 * Wraps the settings object; the field is public and can be replaced after construction.
 */
public final class ConfigHolder {

    public ConfigHolder(Settings2 nativeSettings2) {
        settings = nativeSettings2;
    }

    public Settings2 settings;

    public static final class Settings2 {
        public AdLoader loader;
        public boolean enabled;
    }
}
