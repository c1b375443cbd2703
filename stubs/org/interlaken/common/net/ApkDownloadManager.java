// Stands in for the maker's interlaken network library: the app-download helper's context, download info and store-page URL building.
package org.interlaken.common.net;

import android.content.Context;
import android.net.Uri;

public class ApkDownloadManager {

    public final Context context;

    public ApkDownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Appends the asking app's package name to the base URL.
     */
    public static String buildUrl(Context context, String baseUrl) {
        return baseUrl + "pkg=" + Uri.encode(context.getPackageName());
    }

    public static class DownloadInfo {
        public String name;
        public String packageName;
    }
}
