// Stands in for the maker's small helpers (org.interlaken): quiet close and the channel form sent to servers.
package org.interlaken.common.utils;

import java.io.Closeable;

public final class CommonUtils {

    private CommonUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        IoUtil.closeQuietly(closeable);
    }

    /** Trimmed, lower case, with characters other than letters, digits, '_' and '-' dropped. */
    public static String formatChannel(String channel) {
        if (channel == null) {
            return null;
        }
        return channel.trim().toLowerCase().replaceAll("[^a-z0-9_\\-]", "");
    }
}
