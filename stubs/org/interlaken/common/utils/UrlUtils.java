// Stands in for the maker's interlaken utility library: recognises links to the Play Store.
package org.interlaken.common.utils;

import android.net.Uri;

public final class UrlUtils {

    /**
     * A market:// link, or an http(s) link to play.google.com or market.android.com.
     */
    public static boolean isGooglePlayUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if ("market".equals(scheme)) {
            return true;
        }
        return ("http".equals(scheme) || "https".equals(scheme))
                && ("play.google.com".equals(host) || "market.android.com".equals(host));
    }
}
