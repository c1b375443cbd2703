package com.selvatia.taskmanager.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads a bundled data file such as optimizer.dat: the copy in the app's files dir when one was
 * stored there, otherwise the asset of the same name. Its version is the number in
 * &lt;name&gt;.version, looked up the same way.
 */
public final class ConfigFileStore {

    public static String readString(Context context, String name) {
        try {
            InputStream in = open(context, name);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** -1 when there is no readable version. */
    public static int readVersion(Context context, String name) {
        String text = readString(context, name + ".version");
        try {
            return text == null ? -1 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static InputStream open(Context context, String name) throws Exception {
        File file = new File(context.getFilesDir(), name);
        if (file.isFile()) {
            return new FileInputStream(file);
        }
        return context.getAssets().open(name);
    }
}
