/*
 * Reads the whole app-private file sw_flat_data into a byte array. The chunk size comes from the
 * sw.data.size preference, or 20480 bytes when that is unset.
 */
package org.galvalor.splash.sdk.g;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class SplashDataReader {
    public static byte[] readFlatData(Context context) {
        // The size sets only the read buffer. The loop runs to end of file, so the result holds
        // the whole file even when the file is larger than one chunk.
        long bufferSize = SharedPrefs.getLong("splash_window_file_name", context, "sw.data.size", 20480);
        try {
            FileInputStream inputStream = context.openFileInput("sw_flat_data");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[((int) bufferSize)];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    return byteArrayOutputStream.toByteArray();
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            return null;
        }
    }
}
