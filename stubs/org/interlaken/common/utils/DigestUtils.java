// Stands in for the maker's digest helper (org.interlaken): MD5 of bytes as lower-case hex.
package org.interlaken.common.utils;

import java.security.MessageDigest;

public final class DigestUtils {

    private DigestUtils() {
    }

    public static String digest(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
