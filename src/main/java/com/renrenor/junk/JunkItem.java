/*
 * Turns scanner ScanItem results into a tree of selectable junk rows and deletes what each row
 * covers. fromScanItem reads the scan kind, copies sizes and paths, and picks an internal type
 * that categoryOf maps to a JunkCategory id. For container kinds it recursively builds child rows
 * and sorts them largest first. Selection uses checkState 101 (none), 102 (all) and 103 (some):
 * applySelection writes it down to leaves and returns the byte change, and refreshCheckState
 * recomputes a parent from its children. clean and isCleanable switch on the raw scan kind, and
 * loadIconBytes supplies PNG icons through IconSource.
 */
package com.renrenor.junk;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.android.commonlib.bitmap.BitmapUtils;
import com.android.commonlib.icon.IconSource;
import com.android.commonlib.icon.PackageIconSource;
import com.renrenor.global.utils.FileUtils;
import com.selritec.appinfo.AppLabels;
import com.selritec.cache.R;
import com.selritec.cache.scanner.base.ScanItem;
import com.selritec.cache.util.ApkInfoHelper;
import com.selritec.cache.util.PackageSizeHelper;
import com.selritec.cache.util.PathUtils;
import com.selritec.cache.stats2.CacheStatsHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class JunkItem implements IconSource, JunkNode, Comparator {

    /**
     * Internal type picked in fromScanItem; categoryOf maps it to categoryId. If it stays -1,
     * fromScanItem returns null.
     */
    public int type = -1;
    /**
     * Raw ScanItem.type. clean and isCleanable switch on this, not on type.
     */
    public int kind = 0;
    public int categoryId = 1000;

    public String path = null;
    /**
     * Only kind 1 sets this to false.
     */
    public boolean selectable = true;
    public long size = 0;
    public long selectedSize = 0;

    /**
     * Set to 1 only for kinds 1 and 2. While it is 0, getParent returns parentCategory instead of
     * parent.
     */
    public int leaf = 0;
    public List<JunkItem> children = null;

    /**
     * Copied from ScanItem.checked. For kind 2 it decides whether paths are kept as filePaths
     * (true) or folderPaths (false), and clean deletes the matching list.
     */
    public boolean inCache = false;
    /**
     * Copied from ScanItem.visible. isCleanable refuses a locked row unless it is fully checked.
     */
    public boolean locked = false;
    /**
     * Only clean for kind 2 reads this. It chooses between deleting the path lists and deleting
     * the single filePath or folderPath.
     */
    public boolean cleanable = true;
    public String filePath = null;
    public String folderPath = null;
    public List<String> filePaths = null;
    public List<String> folderPaths = null;
    public long modifiedTime = -1;
    /**
     * Copied from ScanItem.count. For kind 2, a count from 1 to 65534 adds the expired suffix to
     * the name.
     */
    public int expiry = 0;
    public String tag = null;
    public boolean expanded = false;
    public JunkItem parent = null;
    public JunkCategory parentCategory = null;
    /**
     * Only rows with children reach 103, through refreshCheckState.
     */
    public int checkState = 101;
    /**
     * Cached by getDisplayName; fromScanItem presets it for most kinds.
     */
    String displayName;
    public String extraLabel;

    /**
     * Read by typesForCategory. If a type appeared in several lists, categoryOf would keep the
     * highest category id listing it, because later puts overwrite earlier ones.
     */
    static final int[] cacheTypes = new int[]{109, 102};
    static final int[] residualTypes = new int[]{107, 110, 103};
    static final int[] adTypes = new int[]{106};
    static final int[] apkTypes = new int[]{105};
    static final int[] memoryTypes = new int[]{104};
    static final int[] bigFileTypes = new int[]{101};
    static final int[] moreTypes = new int[]{108};

    /**
     * Returns the list for category ids 1001 to 1007, and null for any other id, including 1000.
     */
    public static int[] typesForCategory(int catetory) {
        int[] types = null;
        switch (catetory) {
            case 1001:
                types = cacheTypes;
                break;
            case 1002:
                types = residualTypes;
                break;
            case 1003:
                types = bigFileTypes;
                break;
            case 1004:
                types = adTypes;
                break;
            case 1005:
                types = memoryTypes;
                break;
            case 1006:
                types = apkTypes;
                break;
            case 1007:
                types = moreTypes;
                break;
        }
        return types;
    }

    private static HashMap<Integer, Integer> idToCategory = null;

    /**
     * Builds the reverse map on first use by scanning categories 1000 to 1007, skipping the null
     * result for 1000. Types not listed fall back to 1000. For example, 110 is in residualTypes,
     * which typesForCategory returns for 1002, so the result is 1002. Being synchronized makes the
     * lazy build happen once.
     */
    public static synchronized int categoryOf(int type) {
        int category = 1000;
        if (idToCategory == null) {
            idToCategory = new HashMap<Integer, Integer>();
            for (int c = 1000; c <= 1007; c++) {
                int[] types = typesForCategory(c);
                if (types != null) {
                    for (int i = 0; i < types.length; i++) {
                        idToCategory.put(types[i], c);
                    }
                }
            }
        }
        if (idToCategory.get(type) != null) {
            category = idToCategory.get(type);
        }
        return category;
    }

    @Override
    public final JunkNode getParent() {
        if (leaf == 0) {
            return parentCategory;
        }
        return parent;
    }

    /**
     * The scan result this row was built from. copyWithSelection and resetItems rebuild rows from
     * it.
     */
    public ScanItem source;

    /**
     * Orders larger sizes first: sizes 500 and 200 give -1, so 500 sorts ahead. fromScanItem
     * passes the row itself as the comparator for its children.
     */
    @Override
    public final int compare(Object a, Object b) {
        JunkItem i1 = (JunkItem) a;
        JunkItem i2 = (JunkItem) b;
        if (i1.size == i2.size) {
            return 0;
        }
        return i1.size > i2.size ? -1 : 1;
    }

    /**
     * Weak values let a shared drawable be collected once no row holds it, and loadIcon reloads it
     * on the next miss.
     */
    private static HashMap<Integer, WeakReference<Drawable>> drawableCache = new HashMap<Integer, WeakReference<Drawable>>();

    /**
     * Lookup and insert happen under one lock on the map, so concurrent callers never interleave a
     * get and a put.
     */
    private static Drawable loadIcon(Context context, int resId) {
        synchronized (drawableCache) {
            WeakReference<Drawable> ref = drawableCache.get(resId);
            if (ref != null && ref.get() != null) {
                return ref.get();
            }
            Drawable d = context.getResources().getDrawable(resId);
            drawableCache.put(resId, new WeakReference<>(d));
            return d;
        }
    }

    /**
     * When the app label for path is empty, path is returned but the empty label is stored, so the
     * lookup runs again on the next call. Returns null when both displayName and path are empty.
     */
    public final String getDisplayName(Context context) {
        if (!TextUtils.isEmpty(this.displayName)) {
            return this.displayName;
        }
        if (!TextUtils.isEmpty(path)) {
            this.displayName = AppLabels.getAppLabel(context, path);
            return TextUtils.isEmpty(this.displayName) ? path : this.displayName;
        }
        return null;
    }
    
    private Drawable icon;

    public final Drawable getIcon() {
        if (icon != null) {
            return icon;
        }
        return null;
    }

    /**
     * Fills a new row, or the given one, and returns it; enabled decides the initial checkState.
     * Returns null when the source is hidden or no case sets type. Common fields are written
     * before the hidden check, so a passed-in row is still partly updated when null is returned.
     */
    public static JunkItem fromScanItem(Context context, ScanItem item, JunkItem it) {
        if (it == null) {
            it = new JunkItem();
        }
        it.expiry = item.count;
        it.kind = item.type;
        it.inCache = item.checked;
        it.path = item.category;
        it.modifiedTime = item.lastModified;
        it.tag = item.extraText;
        it.locked = item.visible;
        it.source = item;
        // JunkCategory.copyWithSelection sets hidden on children that were selected.
        if (item.hidden) {
            return null;
        }
        if (item.enabled) {
            it.checkState = 102;
        } else {
            it.checkState = 101;
        }

        switch (item.type) {
            case 1:
                it.type = 109;
                it.displayName = item.extraInfo;
                it.selectable = false;
                if (item.enabled) {
                    it.selectedSize = item.size;
                } else {
                    it.selectedSize = 0;
                }
                it.size = item.size;
                it.leaf = 1;
                break;
            case 2:
                it.type = 102;
                it.icon = loadIcon(context, R.drawable.small_trash_icon);
                it.displayName = item.key;
                // For example, count 3 appends the expired string to key, while 0 or 65535 leave
                // key alone.
                if (item.count > 0 && item.count < 65535) {
                    it.displayName = item.key + context.getString(R.string.expired);
                }
                it.leaf = 1;
                if (item.enabled) {
                    it.selectedSize = item.size;
                } else {
                    it.selectedSize = 0;
                }
                it.size = item.size;
                it.cleanable = true;
                if (it.inCache) {
                    it.filePaths = item.paths;
                } else {
                    it.folderPaths = item.paths;
                }
                break;
            case 3:
                it.type = 109;
                it.icon = loadIcon(context, R.drawable.system_cache_icon);
                it.selectable = true;
                it.displayName = context.getString(R.string.system_cache);
                it.leaf = 0;
                // Child rows are built recursively, and null results are skipped. checkState here
                // is still the value set from enabled, so a checked container adds each child size
                // to selectedSize, while size always receives it. Sizes add to whatever the row
                // already held, which is why resetItems zeroes them first.
                if (item.children != null) {
                    if (it.children == null) {
                        it.children = new ArrayList<>();
                    }
                    // Holds the lock of the source list while walking it, so code that
                    // synchronizes on the same list cannot change it during the walk.
                    synchronized (item.children) {
                        Iterator<ScanItem> it2 = item.children.iterator();
                        while (it2.hasNext()) {
                            ScanItem si = it2.next();
                            JunkItem child = fromScanItem(context, si, null);
                            if (child != null) {
                                it.children.add(child);
                                child.parent = it;
                                if (it.isAllSelected()) {
                                    it.selectedSize += child.size;
                                }
                                it.size += child.size;
                            }
                        }
                    }
                }
                break;
            case 4:
                it.type = 102;
                it.displayName = item.extraInfo;
                it.leaf = 0;
                if (!TextUtils.isEmpty(item.extraValue)) {
                    it.extraLabel = "[" + item.extraValue + "]";
                }
                // Same child building as kind 3, but without locking the source list.
                if (item.children != null) {
                    if (it.children == null) {
                        it.children = new ArrayList<>();
                    }
                    Iterator<ScanItem> it2 = item.children.iterator();
                    while (it2.hasNext()) {
                        ScanItem si = it2.next();
                        JunkItem child = fromScanItem(context, si, null);
                        if (child != null) {
                            it.children.add(child);
                            child.parent = it;
                            if (it.isAllSelected()) {
                                it.selectedSize += child.size;
                            }
                            it.size += child.size;
                        }
                    }
                }
                break;
            case 5:
                it.type = 107;
                it.icon = loadIcon(context, R.drawable.junk_file_folder);
                it.displayName = item.key;
                it.folderPath = item.title;
                it.cleanable = false;
                it.size = item.size;
                if (item.enabled) {
                    it.selectedSize = item.size;
                } else {
                    it.selectedSize = 0;
                }
                it.selectedSize = it.size;
                break;
            case 11:
                it.type = 110;
                it.icon = loadIcon(context, R.drawable.junk_file_folder);
                it.displayName = context.getString(R.string.empty_folder);
                if (item.enabled) {
                    it.selectedSize = item.size;
                } else {
                    it.selectedSize = 0;
                }
                it.size = item.size;
                // Only each child's title is kept, as a folder path for clean; the children do not
                // become rows.
                if (item.children != null) {
                    if (it.folderPaths == null) {
                        it.folderPaths = new ArrayList<String>();
                    }
                    for (ScanItem sub : item.children) {
                        it.folderPaths.add(sub.title);
                    }
                }
                break;
            case 12:
                it.type = 103;
                it.icon = loadIcon(context, R.drawable.junk_file_folder);
                it.displayName = context.getString(R.string.temp_files);
                if (item.enabled) {
                    it.selectedSize = item.size;
                } else {
                    it.selectedSize = 0;
                }
                it.size = item.size;
                if (item.children != null) {
                    if (it.filePaths == null) {
                        it.filePaths = new ArrayList<String>();
                    }
                    // Only each child's name is kept, as a file path for clean; the children do
                    // not become rows.
                    for (ScanItem sub : item.children) {
                        it.filePaths.add(sub.name);
                    }
                }
                break;
            case 13:
                it.type = 105;
                it.icon = loadIcon(context, R.drawable.junk_file_folder);
                it.displayName = PathUtils.getFileName(item.name);
                it.cleanable = false;
                it.size = item.size;
                if (item.enabled) {
                    it.selectedSize = item.size;
                } else {
                    it.selectedSize = 0;
                }
                it.filePath = item.name;
                break;
            case 7: {
                it.type = 101;
                it.icon = item.icon;
                it.displayName = item.label;
                it.filePath = item.name;
                it.cleanable = false;
                it.size = item.size;
                if (item.enabled) {
                    it.selectedSize = item.size;
                } else {
                    it.selectedSize = 0;
                }
                if (TextUtils.isEmpty(it.displayName)) {
                    it.displayName = PathUtils.getFileName(it.filePath);
                }
                // The label is the installed or not-installed string in brackets, chosen by
                // item.selected, followed by item.path when that is non-empty.
                String installed = "[" + context.getString(item.selected ? R.string.apk_installed : R.string.apk_not_installed) + "]";
                if (!TextUtils.isEmpty(item.path)) {
                    installed += item.path;
                }
                it.extraLabel = installed;
                break;
            }
            case 14:
                it.type = 108;
                it.icon = loadIcon(context, R.drawable.junk_file_folder);
                it.displayName = item.key;
                it.folderPath = item.title;
                it.folderPaths = item.paths;
                it.cleanable = true;
                it.size = item.size;
                if (item.enabled) {
                    it.selectedSize = item.size;
                } else {
                    it.selectedSize = 0;
                }
                it.selectedSize = it.size;
                break;
            case 8: {
                it.type = 104;
                it.icon = loadIcon(context, R.drawable.junk_file_folder);
                it.displayName = item.extraInfo;
                it.cleanable = true;
                it.size = item.size;
                if (!TextUtils.isEmpty(item.extraValue)) {
                    it.extraLabel = "[" + item.extraValue + "]";
                }
                if (!item.enabled) {
                    it.selectedSize = 0;
                } else {
                    it.selectedSize = item.size;
                }
                it.filePaths = item.paths;
                break;
            }
            case 9:
                it.type = 106;
                if (item.enabled) {
                    it.selectedSize = item.size;
                } else {
                    it.selectedSize = 0;
                }
                it.size = item.size;
                break;
        }
        if (it.type == -1)
            return null;
        it.categoryId = categoryOf(it.type);
        // This only changes state when children exist, so leaves keep the state set from enabled.
        it.refreshCheckState();
        if (it.children != null && (!it.children.isEmpty())) {
            // Sorts children largest first, using compare.
            Collections.sort(it.children, it);
        }
        return it;
    }

    /**
     * Deletes what the row covers, dispatching on kind. Kinds without a case, such as 1, do
     * nothing.
     */
    public final void clean(Context context) {
        switch (kind) {
            case 7:
                FileUtils.deleteFile(filePath);
                break;
            case 9:
                CacheStatsHelper.getListener().remove(path);
                break;
            case 2: {
                // Kind 2 deletes only when fully checked. cleanable picks the path lists;
                // otherwise inCache picks the single filePath or folderPath.
                if (isAllSelected()) {
                    if (cleanable) {
                        if (inCache) {
                            if (filePaths != null) {
                                Iterator<String> it = filePaths.iterator();
                                while (it.hasNext()) {
                                    String p = it.next();
                                    FileUtils.deleteFile(p);
                                }
                            }
                        } else {
                            if (folderPaths != null) {
                                Iterator<String> it = folderPaths.iterator();
                                while (it.hasNext()) {
                                    String p = it.next();
                                    FileUtils.deleteFile(p);
                                }
                            }
                        }
                    } else {
                        if (inCache) {
                            FileUtils.deleteFile(filePath);
                        } else {
                            FileUtils.deleteFile(folderPath);
                        }
                    }
                }
                break;
            }
            case 3: {
                // Block count times block size gives the partition size. For example, 1000 blocks
                // of 4096 bytes give 4096000, so 4095999 is requested; a total below 1 becomes 0.
                // From M on, the listener refresh is called instead of freeStorage.
                File dataDir = Environment.getDataDirectory();
                StatFs fs = new StatFs(dataDir.getPath());
                long size = fs.getBlockCount();
                long totalSize = fs.getBlockSize() * size;
                // request nearly the whole data partition size
                long freeSize = (totalSize < 1 ? 1 : totalSize) - 1;

                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= Build.VERSION_CODES.M) {
                    CacheStatsHelper.getListener().refresh();
                } else {
                    PackageSizeHelper.freeStorage(context.getPackageManager(), freeSize);
                }
                break;
            }
            case 4:
                // Each child is cleaned by its own kind and, for kind 2, by its own check state.
                if (this.children != null) {
                    for (JunkItem child : this.children) {
                        child.clean(context);
                    }
                }
                break;
            case 5: {
                if (!TextUtils.isEmpty(folderPath)) {
                    FileUtils.deleteFile(folderPath);
                }
                break;
            }
            case 8: {
                if (this.filePaths != null) {
                    Iterator<String> it = this.filePaths.iterator();
                    while (it.hasNext()) {
                        String p = it.next();
                        FileUtils.deleteFile(p);
                    }
                }
                break;
            }
            case 12: {
                if (this.filePaths == null) {
                    break;
                }
                Iterator<String> it = this.filePaths.iterator();
                while (it.hasNext()) {
                    String p = it.next();
                    FileUtils.deleteFile(p);
                }
                break;
            }
            case 11: {
                if (folderPaths == null) {
                    break;
                }
                Iterator<String> it = folderPaths.iterator();
                while (it.hasNext()) {
                    String p = it.next();
                    // File.delete only removes files or empty directories and reports failure by
                    // returning false. Any exception is ignored, so the remaining paths are still
                    // tried.
                    try {
                        new File(p).delete();
                    } catch (Exception e) {
                    }
                }
                break;
            }
            case 13: {
                FileUtils.deleteFile(filePath);
                break;
            }
            case 14: {
                if (folderPaths != null) {
                    Iterator<String> it = folderPaths.iterator();
                    while (it.hasNext()) {
                        String p = it.next();
                        FileUtils.deleteFile(p);
                    }
                }
                break;
            }
        }
    }

    /**
     * For the kinds listed singly, a row is refused only when it is locked and not fully checked.
     * Kind 4 needs every child to be cleanable, and passes with a missing or empty child list.
     * Kinds not listed return true.
     */
    public final boolean isCleanable(Context context) {
        switch (kind) {
            case 1:
                return isAllSelected() || (!locked);
            case 7:
                return isAllSelected() || (!locked);
            case 9:
                return isAllSelected() || (!locked);
            case 2:
                return isAllSelected() || (!locked);
            case 3:
                return isAllSelected() || (!locked);
            case 4: {
                if (this.children != null) {
                    for (JunkItem child : this.children) {
                        boolean o = child.isCleanable(context);
                        if (!o) {
                            return false;
                        }
                    }
                }
                return true;
            }
            case 5:
                return isAllSelected() || (!locked);
            case 8:
                return isAllSelected() || (!locked);
            case 12:
                return isAllSelected() || (!locked);
            case 11:
                return isAllSelected() || (!locked);
            case 13:
                return isAllSelected() || (!locked);
        }

        return true;
    }

    @Override
    public final void refreshCheckState() {
        // Leaves keep their own state; unlike JunkCategory, an empty child list does not reset the
        // state to 101. For example, children 102 and 102 give 102, while 102 and 101 give 103.
        if (children == null || children.isEmpty()) {
            return;
        } else {
            int count = children.size();
            int checked = 0;
            Iterator<JunkItem> it = children.iterator();
            while (it.hasNext()) {
                JunkItem item = it.next();
                checked = item.checkState == 102 ? checked + 1 : checked;
            }
            if (checked == 0) {
                checkState = 101;
            } else if (checked < count) {
                checkState = 103;
            } else {
                checkState = 102;
            }
        }
    }

    private boolean isAllSelected() {
        return checkState == 102;
    }

    /**
     * state -1 toggles: 101 becomes 102, and 102 or 103 becomes 101. A leaf sets checkState and
     * selectedSize and returns the change in selected bytes: a 500-byte leaf going from 101 to 102
     * returns 500, applying 102 again returns 0, and clearing it returns -500. A parent passes the
     * resolved state to every child, sums the results and recomputes its own state, leaving its
     * selectedSize unchanged.
     */
    public final long applySelection(int state) {
        long selected = 0;
        if (state == -1) {
            if (checkState == 101) {
                state = 102;
            } else {
                state = 101;
            }
        }
        if (children == null || children.isEmpty()) {
            boolean change = checkState != state;
            if (state == 102) {
                selectedSize = size;
                checkState = 102;
                if (change) {
                    selected = size;
                }
            } else {
                checkState = 101;
                selectedSize = 0;
                if (change) {
                    selected = -size;
                }
            }
        } else {
            Iterator<JunkItem> it = children.iterator();
            while (it.hasNext()) {
                JunkItem item = it.next();
                selected += item.applySelection(state);
            }
            refreshCheckState();
        }
        return selected;
    }

    /**
     * True for fully or partly checked rows.
     */
    public final boolean isAnySelected() {
        return checkState == 102 || checkState == 103;
    }

    /**
     * Rows of type 101 take the icon from the package file at filePath; other rows use the app
     * icon for path. A non-null drawable must be a BitmapDrawable or the cast throws, and a null
     * drawable gives null.
     */
    @Override
    public final byte[] loadIconBytes(Context context, String url) {
        Drawable drawable;
        if (type == 101) {
            ScanItem scanItem = new ScanItem();
            scanItem.name = filePath;
            ApkInfoHelper.fillApkInfo(context, scanItem, true);
            drawable = scanItem.icon;
        } else {
            drawable = PackageIconSource.loadAppIcon(context, this.path);
        }
        return drawable != null ? BitmapUtils.compressToPng(((BitmapDrawable) drawable).getBitmap()) : null;
    }

}
