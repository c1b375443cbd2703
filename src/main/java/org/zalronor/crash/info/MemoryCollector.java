/*
 * Records the heap in use and the maximum heap as size strings. For an OutOfMemoryError, it also
 * writes an hprof heap dump into report storage and registers it as the "dump" attachment, but
 * only when the data partition has enough free space.
 */
package org.zalronor.crash.info;

import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;

import org.zalronor.crash.Collector;
import org.zalronor.crash.CrashReport;

/**
 * 内存情况收集
 */
public final class MemoryCollector extends Collector {

    /**
     * Divides by 1024 with truncation, at most twice: 1536 gives "1KB", 3,145,728 gives "3MB", 900
     * gives "900", and 5 GB gives "5120MB" because MB is the largest unit.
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
        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    @Override
    public void collect(CrashReport report, Throwable throwable) {
        Runtime runtime = Runtime.getRuntime();
        // Used memory is the allocated heap minus its free part, not the heap maximum.
        long used = runtime.totalMemory() - runtime.freeMemory();
        long max = runtime.maxMemory();

        CrashReport.ReportWriter reportWriter = report.getWriter();
        reportWriter.put("used_mem", formatSize(used));
        reportWriter.put("max_heap", formatSize(max));

        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            long saved;
            // Level 18 added the long getters; the older path casts to long before multiplying so
            // the block product cannot overflow int.
            if (Build.VERSION.SDK_INT >= 18) {
                long blockSize = statFs.getBlockSizeLong();
                saved = statFs.getAvailableBlocksLong() * blockSize;
            } else {
                saved = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
            }
            // dump the heap only for out-of-memory crashes with enough free storage
            boolean storeHeap = throwable instanceof OutOfMemoryError && saved > used + 100 * 1024 * 1024;
            if (storeHeap) {
                File file = report.getStorage().getFile("dump.hprof");
                Debug.dumpHprofData(file.getAbsolutePath());
                report.addAttachment("dump", CrashReport.DumpType.STACK);
            }
        } catch (IOException e) {
            // do nothing
        }
    }
}
