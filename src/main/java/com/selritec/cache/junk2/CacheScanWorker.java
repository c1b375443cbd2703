/*
 * Takes queued scans one at a time and, for each, reads the matching rows from provider table 106
 * (same rule, path type and root path). If the newest of those rows is less than a day old, the
 * scan is skipped. Otherwise it builds a scan item, inserts a new table 106 row with its time and
 * size, and writes the item's paths into table 107, each tagged with the new row's id. Only taking
 * the next item is synchronized. All provider reads and writes run on the caller's thread.
 */
package com.selritec.cache.junk2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.selritec.cache.abbrev.CacheEntry;
import com.selritec.cache.provider.PkgCacheProvider;
import com.selritec.cache.scanner.base.ScanItem;
import com.selritec.storage.StorageVolumes.VolumeInfo;

import java.util.ArrayList;
import java.util.List;

public final class CacheScanWorker {
    /**
     * Shared first-in-first-out queue of work, locked on the list itself and emptied from the
     * front by processPendingScans.
     */
    private static List<PendingScan> pendingScans = new ArrayList<>();

    /**
     * Holds what was read from table 106 for one rule, path type and root. A recordId and scanTime
     * of -1 mean no row matched.
     */
    public static final class ScanRecord {
        public long scanTime = -1;
        public List<String> paths = new ArrayList<>();
        public long recordId = -1;
        public long totalSize = 0;
    }

    /**
     * Parses the second path segment as an int, so segments [x, "42"] give 42. Fewer than two
     * segments, a non-numeric segment or a value outside int range all give -1.
     */
    private static long getIdFromUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 2) {
            String segment = segments.get(1);
            try {
                return Integer.parseInt(segment);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Runs until the queue is empty. It also stops at the first item lacking an entry, a rule or
     * volume info, and returns early if an insert fails, so later items can stay queued.
     */
    public static void processPendingScans(Context context) {
        PendingScan item;
        while (true) {
            // The lock is held only while removing the head, so the slow provider work below runs
            // unlocked.
            synchronized (pendingScans) {
                if (pendingScans.isEmpty()) {
                    item = null;
                } else {
                    item = pendingScans.remove(0);
                }
            }
            if (item == null || item.entry == null
                    || TextUtils.isEmpty(item.entry.rule) || item.pkgInfo == null) {
                break;
            }
            String rootPath = item.pkgInfo.path;
            String ruleId = item.entry.rule;
            int pt = item.entry.pathType;

            Uri uri_system = PkgCacheProvider.getTableUri(context, 106);
            // If several rows match, the last row's id, time and size are kept, while the
            // non-empty path of every row is collected.
            Cursor cur = context.getContentResolver().query(uri_system, null, "rule=? and pt=? and rt=?", new String[]{
                    ruleId, String.valueOf(pt), rootPath
            }, null);
            ScanRecord record = new ScanRecord();
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        long id = cur.getLong(cur.getColumnIndex("_id"));
                        long ct = cur.getLong(cur.getColumnIndex("ct"));
                        long size = cur.getLong(cur.getColumnIndex("size"));
                        String apath = cur.getString(cur.getColumnIndex("path"));
                        record.recordId = id;
                        record.scanTime = ct;
                        record.totalSize = size;
                        if (!TextUtils.isEmpty(apath)) {
                            record.paths.add(apath);
                        }
                    } while (cur.moveToNext());
                }
                cur.close();
            }

            // With no matching row, scanTime stays -1, so now minus scanTime far exceeds a day and
            // the scan proceeds; a scanTime later than now also proceeds.
            long now = System.currentTimeMillis();
            // a record scanned within the last day is skipped
            if (now - record.scanTime <= 24 * 60 * 60 * 1000 && now > record.scanTime) {
                continue;
            }
            Uri uri_system_insert = PkgCacheProvider.getTableUri(context, 106);
            Uri uri_sys_path_insert = PkgCacheProvider.getTableUri(context, 107);
            Uri uri_sys_path_delete = PkgCacheProvider.getTableUri(context, 107);
            // Before the new insert, provider method CLEANOBSELETEPATHDATA is called on table 107
            // with one day in milliseconds (86400000) as its argument.
            context.getContentResolver().call(uri_sys_path_delete, "CLEANOBSELETEPATHDATA",
                    String.valueOf(24 * 60 * 60 * 1000), null);

            long timeStamp = System.currentTimeMillis();
            ScanItem _scanItem = CacheEntry.buildScanItem(context, item.entry, item.pkgInfo, null, null, null, null);

            ContentValues values = new ContentValues();
            values.put("rule", item.entry.rule);
            values.put("ct", timeStamp);
            values.put("pt", item.entry.pathType);
            values.put("rt", item.pkgInfo.path);
            values.put("size", _scanItem.size);
            Uri _insertResult = context.getContentResolver().insert(uri_system_insert, values);

            // A failed insert gives no id to link paths to, so the whole method returns here.
            if (_insertResult == null) {
                return;
            }

            // This id becomes the tid column of every path row written below.
            long recordId = getIdFromUri(_insertResult);

            // Paths are flushed in batches of 500, so 1,234 paths give bulk inserts of 500 and 500
            // in the loop, then 234 after it.
            int threshhold = 500;
            List<ContentValues> bulkValues = new ArrayList<>();
            if (_scanItem != null && _scanItem.paths != null) {
                for (String p : _scanItem.paths) {
                    ContentValues v = new ContentValues();
                    v.put("tid", recordId);
                    v.put("path", p);
                    bulkValues.add(v);

                    if (threshhold <= bulkValues.size()) {
                        ContentValues[] values_array = bulkValues.toArray(new ContentValues[bulkValues.size()]);
                        context.getContentResolver().bulkInsert(uri_sys_path_insert, values_array);
                        bulkValues.clear();
                    }
                }
            }
            // Flushes the remainder smaller than one batch.
            if (!bulkValues.isEmpty()) {
                ContentValues[] values_array = bulkValues.toArray(new ContentValues[bulkValues.size()]);
                context.getContentResolver().bulkInsert(uri_sys_path_insert, values_array);
                bulkValues.clear();
            }
        }
    }

    /**
     * Pairs the volume whose path becomes the rt root with the cache entry giving rule and path
     * type.
     */
    public static final class PendingScan {
        VolumeInfo pkgInfo;
        CacheEntry entry;
    }
}
