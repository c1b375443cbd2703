/*
 * Copies one stream into another through an 8 KB buffer and closes both streams when it finishes.
 */
package com.selritec.cache.util;

import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

    /**
     * Returns false for a null source or for any read or write error, and true once the loop ends.
     * The loop also stops on a read that returns 0 bytes.
     */
    public static boolean copyStream(final InputStream source, final OutputStream target) {
        boolean ret = false;
        if (source != null) {
            byte[] buffer = new byte[8192];
            try {
                int count;
                while ((count = source.read(buffer)) > 0) {
                    target.write(buffer, 0, count);
                }
            } catch (Exception e) {
                return ret;
            } finally {
                //close
                try {
                    source.close();
                    target.close();
                } catch (Exception e2) {
                }
            }
            ret = true;
        }

        return ret;
    }
}
