// Stands in for the Alex analytics SDK's per-app device and version settings.
package org.alex.analytics;

import java.util.List;

public interface IDeviceConfig {
    int getRealTimeStrategy();

    List<String> getTabooList();

    String getOpenAccess();

    String getChannel();

    int getVersionCode();

    String getVersionName();

    String getGaid();

    boolean isInstalledRebooted();

    String getSecret();

    String getLanguage();

    String getAppKey();

    String getClientId();

    String getOldClientId();
}
