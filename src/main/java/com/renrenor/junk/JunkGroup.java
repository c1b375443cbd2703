/*
 * Collects the file paths of one ScanItem into FileEntry rows with their on-disk sizes and
 * modification times, summing the sizes into the group. fromScanItem fills a new or given group
 * from the scan result. The group also serves as a Comparator that orders FileEntry objects oldest
 * first by lastModified.
 */
package com.renrenor.junk;

import android.text.TextUtils;

import com.android.commonlib.widget.expandable.item.ExpandableChild;
import com.renrenor.global.utils.FileUtils;
import com.selritec.cache.scanner.base.ScanItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class JunkGroup implements Comparator {

    /**
     * this item's type, from the scan item's flags.
     */
    public int type = 0;

    /**
     * this item's name.
     */
    public String name = null;

    /**
     * this item's checked state.
     */
    public boolean checked = true;

    /**
     * total size of files in the group.
     */
    public long totalSize = 0;

    /**
     * the size to display.
     */
    public long displaySize = 0;

    /**
     * size of the scan item, or 0 when it is not enabled.
     */
    public long cachedSize = 0;

    public long pendingSize = 0;

    public int count = 0;

    /**
     * whether this group should be expanded.
     */
    public boolean expanded = false;

    /**
     * files in this group.
     */
    public List<FileEntry> files = null;

    /**
     * last modified time, from the scan item.
     */
    public long modifiedTime = -1;

    /**
     * Example: times 100 and 200 give -1, so the older entry sorts first. Both arguments must be
     * FileEntry objects or the cast throws.
     */
    @Override
    public final int compare(Object a, Object b) {
        FileEntry i1 = (FileEntry) a;
        FileEntry i2 = (FileEntry) b;
        if (i1.lastModified == i2.lastModified) {
            return 0;
        }
        return i1.lastModified < i2.lastModified ? -1 : 1;
    }

    public JunkGroup() {
    }

    /**
     * The byte argument only selects this constructor, which marks the group with type -1.
     */
    public JunkGroup(byte dummy) {
        type = -1;
    }

    public final static class FileEntry implements ExpandableChild {
        public String path;
        public long size = 0;
        /**
         * Starts at 101, the unchecked value the junk nodes use.
         */
        public int state = 101;
        public long lastModified = 0;
        public boolean ignored = false;

        public FileEntry() {
        }

        @Override
        public final int getViewType() {
            return 0;
        }

        public FileEntry(String path, long lastModified, long size) {
            this.path = path;
            this.size = size;
            this.lastModified = lastModified;
        }

        @Override
        public final String toString() {
            return path;
        }

        /**
         * Rejects null entries, entries marked ignored, and entries whose path is null or empty.
         */
        public static boolean isValid(FileEntry item) {
            if (item == null)
                return false;
            if (item.ignored)
                return false;
            if (TextUtils.isEmpty(item.path))
                return false;
            return true;
        }
    }

    /**
     * When a group is passed in, its totalSize and files are added to rather than reset, so new
     * files and sizes accumulate on top of earlier ones. checked is always left false.
     */
    public static JunkGroup fromScanItem(ScanItem item, JunkGroup group) {
        if (group == null) {
            group = new JunkGroup();
        }
        group.name = item.category;
        group.modifiedTime = item.lastModified;
        group.expanded = item.visible;
        group.checked = false;
        if (item.enabled) {
            group.cachedSize = item.size;
        } else {
            group.cachedSize = 0;
        }

        if (item.paths != null) {
            Iterator<String> it = item.paths.iterator();
            while (it.hasNext()) {
                String p = it.next();
                if (p == null) {
                    continue;
                }
                File f = new File(p);
                // The list is created at the first non-null path, even when every path is a
                // .nomedia file, so files can be an empty list rather than null.
                if (group.files == null) {
                    group.files = new ArrayList<>();
                }

                // .nomedia files add neither an entry nor bytes. displaySize follows totalSize
                // after each counted file.
                if (!p.endsWith(".nomedia")) {
                    long size = FileUtils.getFileSize(p);
                    group.totalSize += size;
                    group.displaySize = group.totalSize;
                    FileEntry fi = new FileEntry(p, f.lastModified(), size);
                    group.files.add(fi);
                }
            }
        }
        group.type = item.flags;
        return group;
    }
}
