/*
 * Returns the ZurichCache directory under the app's private files area, creating it first if
 * needed.
 */
package org.calnelix.zurich;

import android.content.Context;

import java.io.File;

public final class CacheDirectory {
    public static File getCacheDir(Context context) {
        File dir = context.getFileStreamPath("ZurichCache");

        dir.mkdirs();
        return dir;
    }
}
