// Stands in for the Alex analytics SDK's base settings class that an app subclasses by name.
package org.alex.analytics;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class BaseDeviceConfig implements IDeviceConfig {

    @Override
    public int getRealTimeStrategy() {
        return 0;
    }

    @Override
    public List<String> getTabooList() {
        return Collections.emptyList();
    }

    @Override
    public String getOpenAccess() {
        return "";
    }

    @Override
    public String getChannel() {
        return "";
    }

    /**
     * 0 lets the caller fall back to the package's own version code.
     */
    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public String getVersionName() {
        return "";
    }

    @Override
    public String getGaid() {
        return "";
    }

    @Override
    public boolean isInstalledRebooted() {
        return false;
    }

    @Override
    public String getSecret() {
        return "";
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getAppKey() {
        return "";
    }

    @Override
    public String getClientId() {
        return "";
    }

    @Override
    public String getOldClientId() {
        return "";
    }
}
