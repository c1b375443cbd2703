/*
 * Copies a PackageStats into a plain PackageSizeInfo. externalCacheSize is read through a Field
 * that is looked up once in the static initializer.
 */
package com.selritec.cache.util;

import android.content.pm.PackageStats;

import java.lang.reflect.Field;

public final class PackageStatsReader {

    public static final class PackageSizeInfo {
        /**
         * Defaults to true; readStats does not change it.
         */
        public boolean valid = true;
        public String packageName = null;
        public long cacheSize;
        public long externalCacheSize;
    }

    private static Field externalCacheSizeField = null;
    static {
        try {
            // If the field cannot be found, externalCacheSize stays at its default of 0 in every
            // result.
            externalCacheSizeField = PackageStats.class.getField("externalCacheSize");
            externalCacheSizeField.setAccessible(true);
        } catch (Exception e) {
        }
    }

    public static PackageSizeInfo readStats(PackageStats stats) {
        if (stats == null) {
            return null;
        } else {
            PackageSizeInfo info = new PackageSizeInfo();
            info.packageName = stats.packageName;
            info.cacheSize = stats.cacheSize;

            if (externalCacheSizeField != null) {
                try {
                    info.externalCacheSize = externalCacheSizeField.getLong(stats);
                } catch (Exception e) {
                }
            }

            return info;
        }
    }
}
