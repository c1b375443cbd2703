package com.selvatia.taskmanager.util;

/**
 * Turns a list key kept as bytes into its String form, as UTF-8; an empty key gives "".
 */
public final class OptimizerKeyHelper {

    public static String decode(byte[] key) {
        try {
            return new String(key, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
