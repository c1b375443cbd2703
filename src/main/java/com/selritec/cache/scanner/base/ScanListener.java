/*
 * Callback that receives the path, size, title and type of each item a scan reports.
 */
package com.selritec.cache.scanner.base;

public interface ScanListener {
    void onItemScanned(String path, long size, String title, int type);
}
