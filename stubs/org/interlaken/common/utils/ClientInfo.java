// Stands in for the maker's client identity helper (org.interlaken): client id kept in prefs, device id, channel, new-user check.
package org.interlaken.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import org.interlaken.common.config.PropertyConfig;

public final class ClientInfo {
    private static final String PREFS = "interlaken_client_info";
    private static final String KEY_CLIENT_ID = "client_id";

    private ClientInfo() {
    }

    /** The client id the server gave this install, or defValue when there is none. */
    public static String getClientId(Context context, String defValue) {
        String id = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CLIENT_ID, null);
        return id == null || id.length() == 0 ? defValue : id;
    }

    public static void setClientId(Context context, String clientId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_CLIENT_ID, clientId).apply();
    }

    public static String getDeviceId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    /** A new user has never updated the app: the install is its first version. */
    public static boolean isNewUser(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (Exception e) {
            return true;
        }
    }

    /** The channel the build was made for ("channel" in the asset app_info.prop). */
    public static String getChannel(Context context) {
        return new PropertyConfig(context, "app_info.prop").getString("channel");
    }

    /** The store that installed the app, when the build names no channel. */
    public static String getDefaultChannel(Context context) {
        try {
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }
}
