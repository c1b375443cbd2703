package org.galvalor.sdk.batterylocker.config;

import org.galvalor.sdk.action.OpenSettingsCallback;
import org.galvalor.sdk.report.ReportCallback;

/**
 * The host's callbacks for the charging locker; the Application sets the instance before
 * BatteryLocker.init.
 */
public final class LockerConfig {

    public static LockerConfig instance;

    public final OpenSettingsCallback settingsCallback;
    public final ReportCallback reportCallback;

    public LockerConfig(Builder builder, byte unused) {
        this.settingsCallback = builder.settingsCallback;
        this.reportCallback = builder.reportCallback;
    }

    public static final class Builder {
        public OpenSettingsCallback settingsCallback;
        public ReportCallback reportCallback;
    }
}
