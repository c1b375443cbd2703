/*
 * Writes available and total space for the internal data partition and for external storage as
 * KB/MB strings under inter_ava, inter_tot, exter_ava and exter_tot. Each figure is block size
 * times block count from StatFs, using long getters from level 18 on and int getters widened to
 * long before multiplying on older levels. The external keys are written as null when external
 * storage is not mounted.
 */
package org.zalronor.crash.info;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import org.zalronor.crash.Collector;
import org.zalronor.crash.CrashReport;

/**
 * 收集存储状态信息
 */
public final class StorageCollector extends Collector {

    @Override
    public final void collect(CrashReport report, Throwable throwable) {
        String property, property2;
        CrashReport.ReportWriter writer = report.getWriter();

        File directory = Environment.getDataDirectory();
        StatFs statFs = new StatFs(directory.getPath());
        property = formatSize(Build.VERSION.SDK_INT >= 18 ? statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong()
                : (long) statFs.getBlockSize() * statFs.getAvailableBlocks());
        writer.put("inter_ava", property);

        // A fresh StatFs on the same path supplies the total block count for the partition.
        statFs = new StatFs(Environment.getDataDirectory().getPath());
        property = formatSize(Build.VERSION.SDK_INT >= 18 ? statFs.getBlockSizeLong() * statFs.getBlockCountLong()
                : (long) statFs.getBlockSize() * statFs.getBlockCount());
        writer.put("inter_tot", property);

        // The mount state is read again for each external key, so exter_ava and exter_tot can
        // disagree if the state changes in between.
        if (isExternalStorageMounted()) {
            File directory2 = Environment.getExternalStorageDirectory();
            StatFs statFs2 = new StatFs(directory2.getPath());
            property = formatSize(Build.VERSION.SDK_INT >= 18 ?
                    statFs2.getBlockSizeLong() * statFs2.getAvailableBlocksLong()
                    : (long) statFs2.getBlockSize() * statFs2.getAvailableBlocks());
        } else {
            property = null;
        }
        writer.put("exter_ava", property);
        if (isExternalStorageMounted()) {
            File directory2 = Environment.getExternalStorageDirectory();
            StatFs statFs2 = new StatFs(directory2.getPath());
            property2 = formatSize(Build.VERSION.SDK_INT >= 18 ?
                    statFs2.getBlockSizeLong() * statFs2.getBlockCountLong()
                    : (long) statFs2.getBlockSize() * statFs2.getBlockCount());
        } else {
            property2 = null;
        }
        writer.put("exter_tot", property2);
    }

    private static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount is treated as unmounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Truncating conversion identical to the one in MemoryCollector: 2,621,440 gives "2MB" and
     * 1023 gives "1023".
     */
    private static String formatSize(long size) {
        String suffix = null;
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }
        StringBuilder resultBuilder = new StringBuilder(Long.toString(size));
        if (suffix != null) resultBuilder.append(suffix);
        return resultBuilder.toString();
    }
}
