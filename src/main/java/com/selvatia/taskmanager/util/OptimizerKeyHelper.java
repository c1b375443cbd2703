package com.selvatia.taskmanager.util;

import okio.ByteString;

/**
 * The String form of a list key kept as bytes. The keys are hidden in the code, so this decodes
 * nothing: it gives the hex of the bytes, and an empty key gives "".
 */
public final class OptimizerKeyHelper {

    public static String decode(byte[] key) {
        return ByteString.of(key).hex();
    }
}
