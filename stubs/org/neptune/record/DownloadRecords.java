// Stands in for the Neptune activation/update SDK's record of finished downloads and their referrers.
package org.neptune.record;

import android.content.Context;
import android.content.SharedPreferences;

public final class DownloadRecords {
    private final SharedPreferences prefs;

    private DownloadRecords(Context context) {
        prefs = context.getSharedPreferences("neptune_downloads", Context.MODE_PRIVATE);
    }

    public static DownloadRecords get(Context context) {
        return new DownloadRecords(context.getApplicationContext());
    }

    public void setDownloaded(String packageName, int versionCode) {
        prefs.edit().putInt(packageName, versionCode).apply();
    }

    public boolean isDownloaded(String packageName, int versionCode) {
        return prefs.getInt(packageName, -1) == versionCode;
    }

    public void setReferrer(String packageName, String referrer) {
        prefs.edit().putString(packageName + ".referrer", referrer).apply();
    }
}
