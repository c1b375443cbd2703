/*
 * Asks the system media scanner to scan the given file paths, passing null MIME types; null or
 * empty arrays are skipped and the completion callbacks do nothing.
 */
package com.android.commonlib.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanner {

    public static void scanFiles(Context context, String[] filePaths) {
        if (filePaths != null && filePaths.length != 0) {
            MediaScannerConnection.scanFile(context, filePaths, null, new MediaScannerConnection.OnScanCompletedListener() {

                @Override
                public final void onScanCompleted(String path, Uri uri) { }
            });
        }
    }
}
