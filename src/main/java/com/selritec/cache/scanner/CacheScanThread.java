package com.selritec.cache.scanner;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.selritec.appinfo.AppLabels;
import com.selritec.cache.query.CacheFileScanner;
import com.selritec.cache.query.QueryManager;
import com.selritec.cache.scanner.RubbishScanner.ScanTask;
import com.selritec.cache.scanner.base.ScanItem;
import com.selritec.cache.scanner.base.ScanListener;
import com.selritec.cache.util.PackageSizeHelper;
import com.selritec.cache.util.PackageStatsReader;
import com.selritec.cache.util.PackageStatsReader.PackageSizeInfo;
import com.selritec.cache.util.PauseLock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Package step: gathers per-app cache sizes (type 109) through async stats callbacks and scans
 * cache files (type 102); cached tasks are sent again instead of scanning.
 */
public final class CacheScanThread extends Thread {
    final RubbishScanner scanner;
    final Context context;
    final List packages;
    final ScanTask cachedStatsTask;
    final ScanListener listener;
    final ScanTask cachedFileTask;
    final List scanPaths;

    public CacheScanThread(RubbishScanner scanner, String arg2, Context context, List packages,
                     ScanTask cachedStatsTask, ScanListener listener, ScanTask cachedFileTask, List scanPaths) {
        super(arg2);

        this.scanner = scanner;
        this.context = context;
        this.packages = packages;
        this.cachedStatsTask = cachedStatsTask;
        this.listener = listener;
        this.cachedFileTask = cachedFileTask;
        this.scanPaths = scanPaths;
    }

    @Override
    public final void run() {
        QueryManager.getInstance(context).startQueries(packages);

        PackageManager pm = context.getPackageManager();
        long time = SystemClock.elapsedRealtime();

        // Built even when a cached task is used, but only dispatched on the fresh path.
        final ScanTask statsTask = new ScanTask(109);
        ScanTask task2;
        List waitLocks;
        if (cachedStatsTask == null) {
            statsTask.singleResult = new ScanItem();
            statsTask.singleResult.type = 3;
            statsTask.singleResult.children = new ArrayList<>();
            statsTask.startTime = SystemClock.elapsedRealtime();
            final List<PauseLock> waitPausedLocks = new ArrayList<PauseLock>();

            if (packages != null) {

                final Iterator<String> packageIterator = packages.iterator();
                while (packageIterator.hasNext()) {
                    String packageName = (String) packageIterator.next();

                    final PauseLock statsPauseLock = new PauseLock();
                    waitPausedLocks.add(statsPauseLock);

                    // ready holds whether the size request was issued; only locks with ready set
                    // are waited on below.
                    statsPauseLock.ready = PackageSizeHelper.getPackageSize(pm,
                            packageName, new IPackageStatsObserver.Stub() {
                        // Runs on a binder thread, so children is locked for each add; totalSize
                        // is added to without a lock.
                        @Override
                        public final void onGetStatsCompleted(PackageStats stats,
                                                              boolean succeeded) throws RemoteException {
                            PackageSizeInfo packageSizeInfo = PackageStatsReader
                                    .readStats(stats);
                            if (packageSizeInfo != null) {
                                ScanItem scanItem = new ScanItem();
                                scanItem.category = packageSizeInfo.packageName;
                                scanItem.size = packageSizeInfo.cacheSize;
                                scanItem.type = 1;
                                scanItem.extraInfo = AppLabels.getAppLabel(
                                        scanner.context, scanItem.category);
                                statsTask.totalSize += scanItem.size;
                                // Each lock is woken once its callback ends, even when readStats
                                // returns null.
                                synchronized (statsTask.singleResult.children) {
                                    statsTask.singleResult.children.add(scanItem);
                                }
                                if (listener != null) {
                                    listener.onItemScanned(scanItem.category,
                                            scanItem.size, scanItem.category,
                                            scanItem.flags);
                                }
                            }
                            synchronized (statsPauseLock) {
                                statsPauseLock.wakeUp();
                            }
                            Log.v("SCAN", "scan " + packageName + " cost "
                                    + (SystemClock.elapsedRealtime() - time));
                        }
                    });
                }
            }
            waitLocks = waitPausedLocks;
        } else {
            task2 = cachedStatsTask;
            scanner.dispatchTask(109, task2);
            waitLocks = null;
        }

        ScanTask task1;

        PauseLock statsPauseLock;

        // The file scan runs while stats callbacks are still coming in, so waiting on them
        // overlaps with scan time.
        if (cachedFileTask == null) {

            task1 = new ScanTask(102);
            task1.results = CacheFileScanner.scanAll(context, scanPaths,
                    listener);
            task1.startTime = SystemClock.elapsedRealtime();
            if ((task1.results != null) && (!task1.results.isEmpty())) {
                Iterator iterator = task1.results.iterator();
                while (iterator.hasNext()) {
                    ScanItem scanItem = (ScanItem) iterator.next();
                    task1.totalSize += scanItem.size;
                }
            }
            scanner.dispatchTask(102, task1);
            // Query results are cleared after the fresh file scan, but before sending the cached
            // task on the other path.
            QueryManager.getInstance(context).clearResults();
        } else {
            QueryManager.getInstance(context).clearResults();
            task1 = cachedFileTask;
            scanner.dispatchTask(102, task1);
        }

        if (waitLocks != null) {
            Iterator iterator = waitLocks.iterator();
            while (iterator.hasNext()) {
                statsPauseLock = (PauseLock) iterator.next();
                // One budget of 60000 ms from the thread start covers every package; e.g. after
                // 45000 ms each remaining wait gets at most 15000 ms, and past 60 s all waits are
                // skipped.
                long waitTime = 60000L - (SystemClock
                        .elapsedRealtime() - time);
                synchronized (statsPauseLock) {
                    if (waitTime <= 0L) {
                        continue;
                    }
                    Log.v("SCAN", "wait = " + waitTime);
                    if (statsPauseLock.ready) {
                        statsPauseLock.waitFor((int) waitTime);
                    }
                }
            }
            waitLocks.clear();

            // Sent after the wait even if some callbacks never came, so 109 may hold only part of
            // the packages.
            scanner.dispatchTask(109, statsTask);
        }

        scanner.packageScanning = false;
        scanner.packageScanThread = null;

        // Reached only by the last of the package and file threads to finish; taking the lock just
        // waits out any holder of statsWaiter.
        if (!scanner.fileScanning && !scanner.packageScanning
                && (scanner.statsWaiter != null)) {
            // only takes and releases the lock
            synchronized (scanner.statsWaiter) {
            }
        }

    }
}
