package org.galvalor.stark.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.galvalor.stark.nativeads.AdPlacement;

public final class NetworkUtils {

    /**
     * Loads fail at once while offline.
     */
    public static boolean isCheckEnabled() {
        return true;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The same network and placement id give the same key.
     */
    public static int getKey(AdPlacement adPlacement) {
        String platform = adPlacement.platform != null ? adPlacement.platform.key : "";
        return (platform + ":" + adPlacement.extras.get("placement_id")).hashCode();
    }
}
