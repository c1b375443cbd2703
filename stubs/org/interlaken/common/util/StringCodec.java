// Stands in for the maker's string codec (org.interlaken). The strings it carries are hidden on purpose: this stand-in decodes nothing; it names the bytes by their hex form, so a caller gets a harmless, stable name.
package org.interlaken.common.util;

public final class StringCodec {

    private StringCodec() {
    }

    public static String decode(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
