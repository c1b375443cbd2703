// Stands in for the Neptune activation/update SDK's download status lookup, on the system DownloadManager.
package org.neptune.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

public class DownloadExport {

    /**
     * The DownloadManager status of the download, or -1 when it is unknown.
     */
    public int queryDownloadStatus(Context context, long downloadId) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId))) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    public boolean isDownloading(int status) {
        return status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
                || status == DownloadManager.STATUS_PAUSED;
    }
}
