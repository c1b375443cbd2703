/*
 * Lists a directory's entry names, trying a native call on API level 20 and above and using
 * File.list otherwise or whenever loading or calling the native code throws.
 */
package com.dorvotix.rx;

import android.content.Context;
import android.os.Build;

import com.renrenor.global.utils.NativeLibLoader;

import java.io.File;

public class OS {

    public static String[] listFiles(Context context, File file) {
        String[] files = null;
        if (Build.VERSION.SDK_INT >= 20) {

            try {
                NativeLibLoader.loadOshelper(context);
                files = a(file.getAbsolutePath());
            } catch (Throwable t) {
                files = file.list();
            }

        } else {
            files = file.list();
        }
        return files;
    }


    public static native String[] a(String path);
}
