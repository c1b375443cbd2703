/*
 * String path helpers for canonical comparison, adding a trailing slash to directories, and
 * extracting a file name. They return null or false on empty input.
 */
package com.selritec.cache.util;

import android.text.TextUtils;

import java.io.File;

public final class PathUtils {

    public static String getCanonicalPath(final String path) {
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            // Only existing paths are canonicalized; a path that does not exist returns null.
            if (f != null && f.exists()) {
                try {
                    return f.getCanonicalPath();
                } catch (final Exception e) {
                }
            }
        }

        return null;
    }

    public static boolean isSamePath(final String path1, final String path2) {
        if (!TextUtils.isEmpty(path1) && !TextUtils.isEmpty(path2)) {
            // Identical strings count as the same path even if they do not exist. Different
            // strings match only when both exist and resolve to one canonical path.
            if (!path1.equals(path2)) {
                final String canonicalPath1 = getCanonicalPath(path1);
                final String canonicalPath2 = getCanonicalPath(path2);
                if (!TextUtils.isEmpty(canonicalPath1) && !TextUtils.isEmpty(canonicalPath2)) {
                    return canonicalPath1.equals(canonicalPath2);
                }
            } else {
                return true;
            }
        }

        return false;
    }

    public static String addTrailingSlash(final String folder) {
        if (TextUtils.isEmpty(folder)) {
            return null;
        } else {
            if ("/".equals(folder)) {
                return folder;
            }

            final File folderFile = new File(folder);
            // A slash is added only to existing directories; files and missing paths come back
            // unchanged.
            if (folderFile.isDirectory()) {
                if (!folder.endsWith("/")) {
                    return folder + "/";
                }
            }
        }

        return folder;
    }

    public static String getFileName(final String fullpath) {
        if (!TextUtils.isEmpty(fullpath)) {
            final int slashIndex = fullpath.lastIndexOf("/");
            // /sdcard/a.apk gives a.apk, while /a.apk (slash at index 0) and dir/ (trailing slash)
            // are returned whole.
            if (slashIndex > 0 && slashIndex + 1 < fullpath.length()) {
                return fullpath.substring(slashIndex + 1);
            }
        }
        return fullpath;
    }
}
