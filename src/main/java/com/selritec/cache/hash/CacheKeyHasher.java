package com.selritec.cache.hash;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Hashes one path segment into the key form of the rule databases' dir columns: the lower-case
 * MD5 hex of the lower-case segment. An empty segment stays empty.
 */
public final class CacheKeyHasher {

    public static String hash(String segment) {
        if (segment == null || segment.length() == 0) {
            return "";
        }
        byte[] digest = md5(segment.toLowerCase(Locale.US));
        StringBuilder sb = new StringBuilder(32);
        for (byte b : digest) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
