package com.selritec.cache.query;

import android.content.Context;

import com.selritec.appinfo.AppLabels;
import com.selritec.cache.abbrev.CacheEntry;
import com.selritec.cache.hash.CacheKeyHasher;
import com.selritec.cache.scanner.base.ScanItem;
import com.selritec.cache.scanner.base.ScanListener;
import com.selritec.cache.util.FileScanUtils;
import com.selritec.storage.StorageVolumes.VolumeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the app caches that the package rules of QueryManager name on each volume: every
 * top-level directory is looked up by its hashed name (or its plain name) in the query groups,
 * and each matching rule becomes one type-2 item. Waits up to 60 s for the local queries.
 */
public final class CacheFileScanner {

    public static List<ScanItem> scanAll(Context context, List<VolumeInfo> volumes, ScanListener listener) {
        List<ScanItem> items = new ArrayList<>();
        QueryManager queryManager = QueryManager.getInstance(context);
        queryManager.loadState.waitFor(60000);
        QueryManager.QueryResult queryResult = queryManager.buildQueryResult(null);
        if (queryResult == null || queryResult.groupsByKey == null || volumes == null) {
            return items;
        }
        for (VolumeInfo volume : volumes) {
            String[] names = FileScanUtils.scanFiles(new File(volume.path));
            if (names == null) {
                continue;
            }
            for (String name : names) {
                QueryManager.PackageGroup group = queryResult.groupsByKey.get(CacheKeyHasher.hash(name));
                if (group == null) {
                    group = queryResult.groupsByKey.get(name);
                }
                if (group == null) {
                    continue;
                }
                Set<CacheEntry> entries = new HashSet<>(group.items);
                for (Set<CacheEntry> byName : group.itemsByName.values()) {
                    entries.addAll(byName);
                }
                for (CacheEntry entry : entries) {
                    String label = AppLabels.getAppLabel(context, entry.pkgName);
                    ScanItem item = CacheEntry.buildScanItem(context, entry, volume, label, entry.pkgName, null, null);
                    if (item.paths.isEmpty()) {
                        continue;
                    }
                    item.enabled = QueryManager.isSelectable(entry, entry.cloudFlag == 0);
                    items.add(item);
                    if (listener != null) {
                        listener.onItemScanned(item.category, item.size, entry.pkgName, item.type);
                    }
                }
            }
        }
        return items;
    }
}
