package com.selritec.cache.junk2;

import android.content.Context;
import android.database.Cursor;

import com.selritec.cache.hash.CacheIdHasher;
import com.selritec.cache.provider.PkgCacheProvider;
import com.selritec.cache.stats2.CacheStatsHelper;
import com.selritec.cache.util.PackageSizeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud answers for the installed packages, kept in the PkgCacheProvider tables so that a scan
 * needs no network. FileOperationService refreshes it while the screen is on: update asks the
 * cloud again for packages stored longer than the upload interval, rebuild for every installed
 * package.
 */
public final class RubbishCache {
    private static long uploadInterval = 86400001L;

    public static void setUploadInterval(long interval) {
        uploadInterval = interval;
    }

    public static boolean hasCache(Context context) {
        Cursor cursor = context.getContentResolver().query(PkgCacheProvider.getTableUri(context, 102),
                new String[]{"pkgid"}, null, null, null);
        if (cursor == null) {
            return false;
        }
        boolean has = cursor.getCount() > 0;
        cursor.close();
        return has;
    }

    /** The stored answers for the installed packages; tags hold every installed package. */
    public static PkgPathResult load(Context context) {
        List<String> pkgs = PackageSizeHelper.getInstalledPackageNames(context);
        PkgPathResult result = CacheInfoLoader.loadCacheInfo(context, pkgs);
        if (result != null) {
            result.tags.addAll(pkgs);
        }
        return result;
    }

    public static void update(Context context) {
        Map<Long, String> names = new HashMap<>();
        for (String pkg : PackageSizeHelper.getInstalledPackageNames(context)) {
            names.put(CacheIdHasher.hashToLong(pkg), pkg);
        }
        List<String> stale = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(PkgCacheProvider.getTableUri(context, 102),
                new String[]{"pkgid"}, "ut<?", new String[]{String.valueOf(System.currentTimeMillis() - uploadInterval)}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String pkg = names.get(cursor.getLong(0));
                if (pkg != null) {
                    stale.add(pkg);
                }
            }
            cursor.close();
        }
        queryAndStore(context, stale);
    }

    public static void rebuild(Context context) {
        context.getContentResolver().delete(PkgCacheProvider.getTableUri(context, 100), null, null);
        context.getContentResolver().delete(PkgCacheProvider.getTableUri(context, 102), null, null);
        queryAndStore(context, PackageSizeHelper.getInstalledPackageNames(context));
    }

    // Batches of 200 packages, like QueryManager's cloud query.
    private static void queryAndStore(Context context, List<String> pkgs) {
        long expire = CacheStatsHelper.getListener().getPackageCacheExpire();
        for (int i = 0; i < pkgs.size(); i += 200) {
            List<String> batch = new ArrayList<>(pkgs.subList(i, Math.min(i + 200, pkgs.size())));
            PkgPathResult result = CloudQueryLoader.query(context, batch, expire);
            if (result == null) {
                return;
            }
            CloudQueryLoader.load(context, result);
        }
    }
}
