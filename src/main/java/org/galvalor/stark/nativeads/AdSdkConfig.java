/*
 * Provides one lazily created, process-wide AdSdkConfig holding a StatsConfig, plus a static
 * enabled switch that starts true. getInstance is synchronized so concurrent first calls create a
 * single instance; the switch is read and written without locking.
 */
package org.galvalor.stark.nativeads;

import org.galvalor.stark.g.StatsConfig;

public final class AdSdkConfig {

    private static AdSdkConfig instance;
    private static boolean enabled = true;
    public StatsConfig config;


    public synchronized static AdSdkConfig getInstance() {
        if (instance == null) {
            instance = new AdSdkConfig();
        }
        return instance;
    }

    private AdSdkConfig() {

    }

    public static void setEnabled(boolean enabled) {
        AdSdkConfig.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
