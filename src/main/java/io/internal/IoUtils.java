package io.internal;

import java.io.Closeable;

/**
 * Closes a stream and ignores the failure.
 */
public final class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
