package com.selritec.cache.scanner;

import android.content.Context;
import android.os.SystemClock;

import com.selritec.cache.scanner.RubbishScanner.ScanTask;
import com.selritec.cache.scanner.base.ScanItem;
import com.selritec.cache.scanner.base.ScanListener;
import com.selritec.cache.junk.CacheScanner;
import com.selritec.cache.junk.ScanResult;

import java.util.Iterator;
import java.util.List;

/**
 * File step: one junk collection fills four task types; the cache is used only when all four
 * cached tasks are present.
 */
public final class SdScanThread extends Thread {
    final RubbishScanner scanner;
    final ScanTask cachedTask103;
    final ScanTask cachedTask101;
    final ScanTask cachedTask110;
    final ScanTask cachedTask105;
    final Context context;
    final List scanPaths;
    final ScanListener listener;

    public SdScanThread(RubbishScanner scanner, String str, ScanTask task103,
                     ScanTask task101, ScanTask task110, ScanTask task105,
                     Context ctx, List scanPaths, ScanListener listener) {
        super(str);
        this.scanner = scanner;
        this.cachedTask103 = task103;
        this.cachedTask101 = task101;
        this.cachedTask110 = task110;
        this.cachedTask105 = task105;
        this.context = ctx;
        this.scanPaths = scanPaths;
        this.listener = listener;
    }

    @Override
    public final void run() {
        final ScanTask task103;
        final ScanTask task101;
        final ScanTask task110;
        final ScanTask task105;

        if ((cachedTask103 == null) || (cachedTask101 == null)
                || (cachedTask110 == null) || (cachedTask105 == null)) {
            // If any one of the four is missing, all four are scanned again and any cached ones
            // are ignored.
            ScanResult result = CacheScanner.collectJunk(context,
                    scanPaths, listener);
            // Taken after the scan ends, so all four tasks share the same startTime and expire
            // together.
            long time = SystemClock.elapsedRealtime();
            task103 = new ScanTask(103);
            task103.results = result.secondaryItems;
            task103.totalSize = 0L;
            if ((task103.results != null) && (!task103.results.isEmpty())) {
                Iterator iterator = task103.results.iterator();
                while (iterator.hasNext()) {
                    ScanItem scanItem = (ScanItem) iterator
                            .next();
                    task103.totalSize += scanItem.size;
                }
            }
            task103.startTime = time;
            task101 = new ScanTask(101);
            task101.results = result.primaryItems;
            task101.totalSize = 0L;
            if ((task101.results != null) && (!task101.results.isEmpty())) {
                Iterator iterator = task101.results.iterator();
                while (iterator.hasNext()) {
                    ScanItem scanItem = (ScanItem) iterator
                            .next();
                    task101.totalSize += scanItem.size;
                }
            }
            task101.startTime = time;
            task110 = new ScanTask(110);
            task110.results = result.tertiaryItems;
            task110.totalSize = 0L;
            if ((task110.results != null) && (!task110.results.isEmpty())) {
                Iterator iterator = task110.results.iterator();
                while (iterator.hasNext()) {
                    ScanItem scanItem = (ScanItem) iterator
                            .next();
                    task110.totalSize += scanItem.size;
                }
            }
            task110.startTime = time;
            task105 = new ScanTask(105);
            task105.results = result.extraItems;
            task105.totalSize = 0L;
            if ((task105.results != null) && (!task105.results.isEmpty())) {
                Iterator iterator = task105.results.iterator();
                while (iterator.hasNext()) {
                    ScanItem scanItem = (ScanItem) iterator
                            .next();
                    task105.totalSize += scanItem.size;
                }
            }
            task105.startTime = time;

            // Dispatch order is 103, 101, 110, 105 on both paths; listeners get the tasks in this
            // order through the handler.
            scanner.dispatchTask(103, task103);
            scanner.dispatchTask(101, task101);
            scanner.dispatchTask(110, task110);
            scanner.dispatchTask(105, task105);
        } else {
            task103 = cachedTask103;
            task101 = cachedTask101;
            task110 = cachedTask110;
            task105 = cachedTask105;
            scanner.dispatchTask(103, task103);
            scanner.dispatchTask(101, task101);
            scanner.dispatchTask(110, task110);
            scanner.dispatchTask(105, task105);
        }

        scanner.fileScanning = false;
        scanner.fileScanThread = null;

        // Same end step as the package thread: the last one of the two to finish syncs once on
        // statsWaiter.
        if (!scanner.fileScanning && !scanner.packageScanning
                && (scanner.statsWaiter != null)) {
            // only takes and releases the lock
            synchronized (scanner.statsWaiter) {
            }
        }
    }

}
