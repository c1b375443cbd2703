/*
 * Holds one process-wide, swappable config source in a static field, plus the interface whose
 * typed getters each take a fallback default.
 */
package org.galvalor.config;

import android.content.Context;

public final class ConfigProviderHolder {

  public interface ConfigProvider {

    String getString(Context context, String key, String def);

    long getLong(Context context, String key, long def);

    int getInt(Context context, String key, int def);

    double getDouble(Context context, String key, double def);
  }

  public static ConfigProvider provider;
}
