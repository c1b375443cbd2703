// Stands in for the maker's resource helper (org.interlaken): opens a config file, the copy in the files dir first, else the asset.
package org.interlaken.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** A file updated by the cloud sits in the files dir under the same name and wins over the asset. */
    public static InputStream openStream(Context context, String fileName) throws IOException {
        File file = new File(context.getFilesDir(), fileName);
        if (file.isFile()) {
            return new FileInputStream(file);
        }
        return context.getAssets().open(fileName);
    }
}
