/*
 * Small file helpers that copy an asset to a path, and read an asset or a file as text. They
 * return false or null instead of throwing when something fails.
 */
package com.selritec.cache.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class FileIoUtils {

    public static boolean copyAsset(
            final Context context,
            final String assetPath,
            final String dstPath) {
        boolean succeed = false;
        InputStream is = null;
        try {
            is = context.getAssets().open(assetPath);
        } catch (Exception e) {
        }

        if (is == null) {
            return succeed;
        }

        // An existing file at the destination is deleted and missing parent directories are
        // created, so the copy writes a fresh file.
        File dstFile = new File(dstPath);
        if (dstFile.exists()) {
            dstFile.delete();
        }

        File parent = dstFile.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dstFile);
        } catch (Exception e) {
            // The asset stream is closed here because copyStream, which closes both streams
            // itself, is not reached on this path.
            try {
                is.close();
            } catch (Exception e2) {
            }
            return succeed;
        }

        // copyStream closes both streams itself, whether or not the copy succeeds.
        succeed = (StreamUtils.copyStream(is, fos));
        return succeed;
    }

    public static String readAssetText(
            final Context context,
            final String assetPath) {
        String text = null;

        InputStream is = null;
        try {
            is = context.getAssets().open(assetPath);
        } catch (Exception e) {
        }

        if (is == null) {
            return text;
        }

        BufferedReader br = null;
        try {
            // Decodes the bytes with the platform's default charset.
            br = new BufferedReader(new InputStreamReader(is));
        } catch (Exception e) {
            return text;
        }

        StringBuilder builder = new StringBuilder();
        String line = null;
        try {
            while ((line = br.readLine()) != null) {
                // readLine strips line terminators and none are added back, so an asset with the
                // two lines a and b reads as ab.
                builder.append(line);
            }
        } catch (Exception e) {
            // A read error throws away the partial text, so the method returns null rather than a
            // truncated string.
            builder = null;
        } finally {
            try {
                br.close();
            } catch (Exception e) {
            }
        }

        if (builder != null) {
            text = builder.toString();
        }

        return text;
    }

    public static String readFileText(
            final String filePath) {
        String text = null;

        FileInputStream is = null;
        try {
            is = new FileInputStream(new File(filePath));
        } catch (Exception e) {
            // A missing or unreadable file makes the method return null.
            return text;
        }

        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is));
        } catch (Exception e) {
            return text;
        }

        StringBuilder builder = new StringBuilder();
        String line = null;
        try {
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
            builder = null;
        } finally {
            try {
                br.close();
            } catch (Exception e) {
            }
        }

        if (builder != null) {
            text = builder.toString();
        }

        return text;
    }
}
