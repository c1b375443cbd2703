package com.selritec.cache.scanner;

import android.content.Context;
import android.os.SystemClock;

import com.selritec.cache.scanner.RubbishScanner.ScanTask;
import com.selritec.cache.scanner.base.ScanItem;
import com.selritec.cache.scanner.base.ScanListener;
import com.selritec.cache.util.PauseLock;
import com.selritec.residual.scan.ResidualScanner2;
import com.selritec.thumbnail.ThumbnailScanner;

import java.util.List;

/**
 * Residual step: starts a fresh statsWaiter, sends the rescan marker, then scans thumbnails (104),
 * merged items (108) and residual items (107).
 */
public final class MemoryScanThread extends Thread {


    final RubbishScanner scanner;
    final ScanTask cachedTask104;
    final List scanPaths;
    final ScanListener listener;
    final Context context;
    final List residualPaths;

    public MemoryScanThread(RubbishScanner scanner, String str, ScanTask cachedTask104, List scanPaths, ScanListener listener, Context context, List residualPaths) {
        super(str);

        this.scanner = scanner;


        this.cachedTask104 = cachedTask104;

        this.scanPaths = scanPaths;

        this.listener = listener;

        this.context = context;

        this.residualPaths = residualPaths;
    }

    @Override
    public final void run() {

        // The old waiter is woken before it is replaced, so a thread still waiting on it from an
        // earlier scan goes on.
        if (scanner.statsWaiter != null) {
            synchronized (scanner.statsWaiter) {
                scanner.statsWaiter.wakeUp();
            }
        }

        scanner.statsWaiter = new PauseLock();


        //发送重新扫描的消息
        scanner.dispatchRescan();


        // A cached 104 is never dispatched here, so listeners receive 104 only when it is scanned
        // fresh.
        if (cachedTask104 == null) {
            ScanTask task104 = new ScanTask(104);
            task104.results = ThumbnailScanner.scanThumbnails(scanner.context,scanPaths,listener);
            task104.totalSize = 0;
            if (task104.results != null && !task104.results.isEmpty()) {
                for (ScanItem item : task104.results) {
                    task104.totalSize += item.size;
                }
            }
            task104.startTime = SystemClock.elapsedRealtime();
            scanner.dispatchTask(104, task104);
        }

        // The new statsWaiter goes to the residual scan; the package and file threads sync on
        // whatever statsWaiter holds when they finish.
        ResidualScanner2.ScanResult scanResult = ResidualScanner2.scan(context, scanPaths,residualPaths,scanner.statsWaiter,listener);

        ScanTask task108 = new ScanTask(108);

        task108.results = scanResult.mergedItems;
        task108.totalSize = 0;
        if (task108.results != null && !task108.results.isEmpty()) {
            for (ScanItem item : task108.results) {
                task108.totalSize += item.size;
            }
        }
        task108.startTime = SystemClock.elapsedRealtime();

        // 108 is dispatched before 107; each has its own startTime, taken just before dispatch.
        scanner.dispatchTask(108, task108);

        ScanTask task107 = new ScanTask(107);
        task107.results = scanResult.residualItems;
        task107.totalSize = 0;
        if (task107.results != null && ! task107.results.isEmpty()) {
            for (ScanItem item : task107.results) {
                task107.totalSize += item.size;
            }
        }
        task107.startTime = SystemClock.elapsedRealtime();

        scanner.dispatchTask(107, task107);


        scanner.residualScanning = false;
        scanner.residualScanThread = null;
    }


}
