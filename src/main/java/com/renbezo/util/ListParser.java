package com.renbezo.util;

/**
 * Splits a comma-separated list; the entries are trimmed.
 */
public final class ListParser {

    public static String[] parse(String list) {
        String[] entries = list.split(",");
        for (int i = 0; i < entries.length; i++) {
            entries[i] = entries[i].trim();
        }
        return entries;
    }
}
