/*
 * Keeps an on-disk database in step with a versioned asset. Each spec compares the version number
 * in an asset with the copy kept in its folder under the app files directory. It rebuilds the
 * database from the named archive when that copy is older or the database is missing. Both static
 * specs use the same folder, so their databases and version files sit side by side.
 */
package com.selritec.database.archive;

import android.content.Context;
import android.text.TextUtils;

import com.hu.andun7z.AndUn7z;
import com.selritec.cache.util.FileIoUtils;

import java.io.File;

public final class PkgCacheFiles {
    public static final class CacheFileSpec{
        String dbName = null;
        String versionName = null;
        String archiveName = null;
        String dirName = null;


        /**
         * Returns -1 when no version name is set or the asset text does not parse as an integer.
         */
        private int readStoredVersion(Context context){
            int v = -1;
            if (!TextUtils.isEmpty(versionName)) {
                String s = FileIoUtils.readAssetText(context, versionName);
                try { v = Integer.parseInt(s); } catch (Exception e) { }
            }
            return v;
        }

        private File getVersionFile(Context context){
            return new File(getBaseDir(context), versionName);
        }

        private File getBaseDir(Context context) {
            return new File(context.getFilesDir(), dirName);
        }

        /**
         * Parses the version copy in the base folder the same way; a missing file gives -1, which
         * is below any asset version that parses as zero or more.
         */
        private int readFileVersion(Context context){
            int v = -1;
            File vFile = getVersionFile(context);
            if (vFile.exists()){
                String s = FileIoUtils.readFileText(vFile.getAbsolutePath());
                try { v = Integer.parseInt(s); } catch (Exception e) { }
            }
            return v;
        }

        public final String extractIfNeeded(Context context){
            int version1 = readStoredVersion(context);
            int version2 = readFileVersion(context);
            String path = null;
            File dbFile = new File(getBaseDir(context),dbName);
            // Example: asset version 5 and copied version 5, with the database present, reuse the
            // file; asset 6 against copied 5 takes the rebuild branch.
            if (version2 >= version1 && dbFile.exists()){
                path = dbFile.getAbsolutePath();
            }
            else{
                File outDir = dbFile.getParentFile();
                File outFile = dbFile;
                if (outFile.exists()){
                    outFile.delete();
                }

                if (!outDir.exists()){
                    outDir.mkdirs();
                }
                String archive = this.archiveName;
                String outTarget = outDir.getAbsolutePath();
                File outDirTarget = new File(outTarget);
                if (outDirTarget.exists()) {
                    outDirTarget.delete();
                }
                // The version file is replaced only when this call returns true. On false, null is
                // returned and the database was already deleted above, so the next call takes the
                // rebuild branch again.
                if (AndUn7z.a(context, archive, outTarget)){
                    File newVersionFile = getVersionFile(context);
                    newVersionFile.delete();
                    FileIoUtils.copyAsset(context, versionName, newVersionFile.getAbsolutePath());
                    path = dbFile.getAbsolutePath();
                }
            }
            return path;
        }

    }

    public static CacheFileSpec pkgCache = null;
    public static CacheFileSpec pkgResidual = null;
    static {
        pkgCache = new CacheFileSpec();
        pkgCache.dbName = "pkgcache_en.db";
        pkgCache.archiveName = "pkgcache_en.lzma";
        pkgCache.dirName = "rubbish";
        pkgCache.versionName = "pkgcache_en.version";

        pkgResidual = new CacheFileSpec();
        pkgResidual.dbName = "pkgresidual_en.db";
        pkgResidual.archiveName = "pkgresidual_en.lzma";
        pkgResidual.dirName = "rubbish";
        pkgResidual.versionName = "pkgresidual_en.version";
    }




}
