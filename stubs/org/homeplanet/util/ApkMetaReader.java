// Stands in for the maker's APK meta reader (org.homeplanet): the text after a prefix in the name of an APK entry (e.g. META-INF/np_<channel>).
package org.homeplanet.util;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ApkMetaReader {

    private ApkMetaReader() {
    }

    /** The rest of the first entry name that starts with the prefix, or null. */
    public static String read(String apkPath, String prefix) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(prefix)) {
                    return name.substring(prefix.length());
                }
            }
        } catch (Exception e) {
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }
}
