// Stand-in for the AndroidUn7zip JNI library (libun7z): extracts a 7z archive from the assets with commons-compress and xz.
package com.hu.andun7z;

import android.content.Context;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class AndUn7z {

    /** Extracts every entry of the 7z asset into outDir; false when the asset is missing or broken. */
    public static boolean a(Context context, String assetName, String outDir) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = context.getAssets().open(assetName);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            File root = new File(outDir);
            SevenZFile archive = new SevenZFile(new SeekableInMemoryByteChannel(bytes.toByteArray()));
            try {
                SevenZArchiveEntry entry;
                byte[] buf = new byte[8192];
                while ((entry = archive.getNextEntry()) != null) {
                    File out = new File(root, entry.getName());
                    if (!out.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                        return false;
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    OutputStream os = new FileOutputStream(out);
                    try {
                        int n;
                        while ((n = archive.read(buf)) > 0) {
                            os.write(buf, 0, n);
                        }
                    } finally {
                        os.close();
                    }
                }
            } finally {
                archive.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
