package com.android.commonlib.util;

import android.os.StatFs;

public final class SizeFormatter {

    /**
     * Rounds to two decimals, e.g. 1.234f gives "1.23" and 2f gives "2.0".
     */
    public static String formatDecimal(float f) {
        return String.valueOf((((double) Math.round(100.0f * f)) / 100.0d));
    }

    /**
     * Uses 1024-based units, e.g. 1536 bytes gives "1.5KB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1048576) {
            float f = ((float) bytes) / 1024.0f;
            // A positive size below 0.01KB shows as "0.01KB" rather than "0.0KB", e.g. 5 bytes;
            // zero or negative sizes keep the computed value.
            return (bytes <= 0 || ((double) f) > 0.01d) ? formatDecimal(f) + "KB" : "0.01KB";
        } else if (bytes < 1073741824) {
            return formatDecimal(((float) bytes) / 1048576.0f) + "MB";
        } else {
            // The float divisor equals 2^30.
            return formatDecimal(((float) bytes) / 1.0737418E9f) + "GB";
        }
    }

    /**
     * Returns {number, unit}; unlike formatSize, sizes from 10240 bytes switch to MB, e.g. 20480
     * bytes gives {"0.02", "MB"}.
     */
    public static String[] splitSize(long bytes) {
        String[] retval = new String[2];
        if (bytes < 10240) {
            float f = ((float) bytes) / 1024.0f;
            retval[0] = (bytes <= 0 || ((double) f) > 0.01d) ? formatDecimal(f) : "0.01";
            retval[1] = "KB";
        } else if (bytes < 1073741824) {
            retval[0] = formatDecimal(((float) bytes) / 1048576.0f);
            retval[1] = "MB";
        } else {
            retval[0] = formatDecimal(((float) bytes) / 1.0737418E9f);
            retval[1] = "GB";
        }
        return retval;
    }

    public static final class StorageInfo {

        public long freeBytes;
        public long totalBytes;

        public String path = null;
    }

    public static StorageInfo getStorageInfo(String path) {
        StatFs stat = new StatFs(path);
        long blockSize = (long) stat.getBlockSize();
        // Block counts are widened to long before multiplying so large volumes don't overflow int.
        long totalBytes = ((long) stat.getBlockCount()) * blockSize;
        long freeBytes = ((long) stat.getAvailableBlocks()) * blockSize;

        StorageInfo res = new StorageInfo();
        res.freeBytes = freeBytes;
        res.totalBytes = totalBytes;
        res.path = path;

        return res;
    }
}
