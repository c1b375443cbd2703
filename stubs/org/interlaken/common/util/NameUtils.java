// Stands in for the maker's file-name helper (org.interlaken): a stable file name for a URL (MD5 hex of it).
package org.interlaken.common.util;

import org.interlaken.common.utils.DigestUtils;

import java.nio.charset.StandardCharsets;

public final class NameUtils {

    private NameUtils() {
    }

    public static String toFileName(String url) {
        return DigestUtils.digest(url.getBytes(StandardCharsets.UTF_8));
    }
}
