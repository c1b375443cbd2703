// Stands in for the analytics settings class the app hands to AnalyticsManager.init by name (Alex analytics): the SDK's defaults.
package com.config;

import org.alex.analytics.BaseDeviceConfig;

public class AnalyticsConfig extends BaseDeviceConfig {
}
