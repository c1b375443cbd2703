/*
 * Per-app cache entry for the app clean list, partly filled from a CacheScanner result; type code
 * 40 maps to AppCleanCardHolder.
 */
package com.renrenor.tools.booster.widget.item;

import com.renrenor.tools.booster.widget.listener.ItemListener;
import com.selritec.cache.scanner.CacheScanner;

public final class CacheItem extends BaseItem {
    public String path;
    public int fileCount = 0;

    public long cacheSize, totalSize;
    public String appName = null, packageName = null, label = null;
    public int status = 0;
    public String summary = null;

    public ItemListener listener;

    public CacheItem() {
    }

    @Override
    public final int getType() {
        return 40;
    }

    /**
     * Reports visible whatever the inherited visible field holds.
     */
    @Override
    public final boolean isVisible() {
        return true;
    }

    /**
     * Copies only the file count and the two sizes, so callers set path, names, status, summary
     * and listener separately.
     */
    public final void copyFrom(CacheScanner.CacheInfo scanner) {
        this.fileCount = scanner.fileCount;
        this.cacheSize = scanner.cacheSize;
        this.totalSize = scanner.totalSize;
    }
}
