// Stands in for the maker's feedback-protocol key (org.interlaken): the key CipherUtils.encrypt uses; a feedback server stand-in decrypts with the same key.
package org.interlaken.common.utils;

public final class CipherKeys {
    private static final byte[] KEY = {0x5a, 0x13, 0x7c, 0x2e, 0x41, 0x66, 0x08, 0x39};

    private CipherKeys() {
    }

    public static byte[] getKey() {
        return KEY.clone();
    }
}
