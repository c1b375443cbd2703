// Stand-in for the maker's uninstall-cleaner library: the settings handed to CleanerManager.init.
package com.lormetor.uninstall.config;

public final class UninstallConfig {
    public final Object callback;

    public UninstallConfig(Builder builder, byte unused) {
        this.callback = builder.callback;
    }

    public static final class Builder {
        /** Told about the leftovers of an uninstalled app; the booster passes its ad-shell callback. */
        public Object callback;
    }
}
