/*
 * Implements the config interface by passing each typed getter to whatever provider currently sits
 * in ConfigProviderHolder.provider. When that field is null, each getter returns the caller's
 * default. getRemoteString adds an A/B-gated override on top: it tries a second key first and uses
 * the plain key's lookup only when that yields nothing.
 */
package org.galvalor.config;

import android.content.Context;
import android.text.TextUtils;

import org.galvalor.abtest.AbTestResolver;

public final class DefaultConfigProvider implements ConfigProviderHolder.ConfigProvider {

    // Prefers a non-empty value stored under remoteKey, otherwise falls back to key.
    public final String getRemoteString(Context context, String key, String remoteKey,
            String defStr) {
        String str;
        // Both the A/B switch and a non-empty remoteKey are required. A remote lookup that comes
        // back empty also falls through, so the result is then key's value or defStr.
        if (AbTestResolver.isEnabled() && !TextUtils.isEmpty(remoteKey)) {
            str = getString(context, remoteKey, "");
            if (!TextUtils.isEmpty(str)) {
                return str;
            }
        }
        str = getString(context, key, defStr);
        return str;
    }

    @Override
    public final String getString(Context context, String key, String defStr) {
        // The static field is read once into a local, so the null check and the call use the same
        // instance even if another thread replaces the field in between; the other getters do the
        // same.
        ConfigProviderHolder.ConfigProvider provider = ConfigProviderHolder.provider;
        return provider != null
                ? provider.getString(context, key, defStr)
                : defStr;
    }

    @Override
    public final long getLong(Context context, String key, long defValue) {
        ConfigProviderHolder.ConfigProvider provider = ConfigProviderHolder.provider;
        return provider != null
                ? provider.getLong(context, key, defValue)
                : defValue;
    }

    @Override
    public final int getInt(Context context, String key, int defValue) {
        ConfigProviderHolder.ConfigProvider provider = ConfigProviderHolder.provider;
        return provider != null
                ? provider.getInt(context, key, defValue)
                : defValue;
    }

    @Override
    public final double getDouble(Context context, String key, double defValue) {
        ConfigProviderHolder.ConfigProvider provider = ConfigProviderHolder.provider;
        return provider != null
                ? provider.getDouble(context, key, defValue)
                : defValue;
    }

}
