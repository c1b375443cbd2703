// Stands in for the Neptune activation/update SDK's small-file downloader: a plain HTTP GET into a file.
package org.neptune.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileDownloader {

    public interface Callback {
        void onComplete(File file);

        boolean verify(File file);

        int getPriority();
    }

    /**
     * Downloads on the calling thread into a temporary file, which replaces the target once the
     * callback verified it; a failed download leaves no file and calls nothing.
     */
    public static void download(String url, File file, Callback callback) {
        File temp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            if (callback.verify(temp) && temp.renameTo(file)) {
                callback.onComplete(file);
            }
        } catch (Exception ignored) {
        } finally {
            temp.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
