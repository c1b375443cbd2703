package com.selritec.cache.scanner;

import com.selritec.cache.scanner.RubbishScanner.ScanListener;

import java.util.Iterator;

/**
 * Forwards per-item progress from the scanners to every listener as onPathScanned; packageName and
 * flags are dropped.
 */
public final class ScanCallback implements com.selritec.cache.scanner.base.ScanListener {
    final RubbishScanner scanner;

    public ScanCallback(RubbishScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void onItemScanned(String name, long size, String packageName, int flags) {
        // Runs on the scanning thread, not the handler, so callbacks reach listeners off the
        // looper thread and while holding the listener lock.
        synchronized (this.scanner.listeners) {
            Iterator iterator = this.scanner.listeners.iterator();
            while (iterator.hasNext()) {
                ((ScanListener) iterator.next()).onPathScanned(name, size);
            }

        }

    }
}
