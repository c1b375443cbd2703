/*
 * Copies an app asset to a file by streaming it into a ".tmp" file beside the destination, then
 * replacing the destination only when the content differs. An unchanged destination is detected by
 * equal length and then equal MD5 of both files. In that case the existing file is left in place
 * and true is returned. Otherwise the result is whether the temp file could be renamed over the
 * destination.
 */
package com.renrenor.tools.booster.common;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class AssetCopier
{
    public static boolean copyAssetIfChanged(Context context, File destination, String asset)
    {
        // The temp file is kept in the destination's own directory, so the later renameTo only
        // moves it within that directory. A leftover temp from an earlier run is removed first.
        File temp = new File(destination.getParentFile(), new StringBuilder().append(destination.getName()).append(".tmp").toString());
        if (temp.exists()) {
            temp.delete();
        }
        AssetManager assetManager = context.getAssets();
        InputStream src = null;
        FileOutputStream dest = null;
        try
        {
            src = assetManager.open(asset);
            dest = new FileOutputStream(temp);
            byte[] buffer = new byte[512];

            int length;
            // A copy error ends the method with failure, so a partial temp file never reaches
            // the compare and rename below.
            while ((length = src.read(buffer)) > 0)
                dest.write(buffer, 0, length);
        }
        catch (Exception e)
        {
            // A failure to open, read or write deletes the partial temp and returns false. The
            // finally block below still closes whichever streams were opened.
            temp.delete();
            return false;
        }
        finally
        {
            if (src != null) {
                try {
                    src.close();
                } catch (Exception localException1) {
                }
            }
            if (dest != null) {
                try {
                    dest.close();
                } catch (Exception localException2) {
                }
            }
        }
        try
        {
            // The length test lets the MD5 pass run only when sizes match. For example, a
            // 4096-byte asset against a 4000-byte file goes straight to the rename. A null hash,
            // from an unreadable file, never counts as equal, so the new copy is installed.
            if ((destination.exists()) && (temp.length() == destination.length()))
            {
                String newHash = Md5Utils.md5File(temp);
                String currentHash = Md5Utils.md5File(destination);
                if ((newHash != null) && (newHash.equals(currentHash))) {
                    return true;
                }
            }
            // After a successful rename the temp no longer exists, so the delete in finally only
            // removes it when the rename was skipped or failed.
            boolean rst = temp.renameTo(destination);

            return rst;
        }
        finally
        {
            temp.delete();
        }
    }
}
