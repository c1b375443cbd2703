// Stands in for the maker's request cipher (org.interlaken): UTF-8 bytes XORed with the repeating key, then Base64 without line breaks.
package org.interlaken.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class CipherUtils {

    private CipherUtils() {
    }

    public static byte[] encrypt(String text, byte[] key) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key[i % key.length];
        }
        return data;
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
