// Stands in for the maker's hash helper (org.interlaken): MD5 of bytes as lower-case hex, the same as DigestUtils.digest.
package org.interlaken.common.util;

import org.interlaken.common.utils.DigestUtils;

public final class HashUtils {

    private HashUtils() {
    }

    public static String hash(byte[] data) {
        return DigestUtils.digest(data);
    }
}
