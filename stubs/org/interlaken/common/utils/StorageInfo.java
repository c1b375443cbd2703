// Stands in for the maker's storage helper (org.interlaken): size and free space of the data partition.
package org.interlaken.common.utils;

import android.os.Environment;
import android.os.StatFs;

public final class StorageInfo {

    private StorageInfo() {
    }

    public static long getTotalBytes() {
        try {
            return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
        } catch (Exception e) {
            return 0L;
        }
    }

    public static long getFreeBytes() {
        try {
            return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
        } catch (Exception e) {
            return 0L;
        }
    }
}
