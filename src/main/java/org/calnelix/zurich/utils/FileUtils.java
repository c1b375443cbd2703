package org.calnelix.zurich.utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The offer cache: a list file holds the server's JSON text, and a ".t" file beside it the time
 * it was saved and how long it stays valid.
 */
public final class FileUtils {

    public static String readText(File file) {
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns {saved time, validity} in milliseconds, or zeros when none were written.
     */
    public static long[] readTimestamps(File file) {
        long[] timestamps = new long[2];
        File timeFile = new File(file.getPath() + ".t");
        if (timeFile.exists()) {
            try (DataInputStream in = new DataInputStream(new FileInputStream(timeFile))) {
                timestamps[0] = in.readLong();
                timestamps[1] = in.readLong();
            } catch (Exception e) {
            }
        }
        return timestamps;
    }

    public static boolean writeText(File file, String text, long timestampMillis, long ttlMillis) {
        try (FileOutputStream out = new FileOutputStream(file);
             DataOutputStream timeOut = new DataOutputStream(new FileOutputStream(file.getPath() + ".t"))) {
            out.write(text.getBytes("UTF-8"));
            timeOut.writeLong(timestampMillis);
            timeOut.writeLong(ttlMillis);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
