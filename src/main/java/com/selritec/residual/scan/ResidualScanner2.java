/*
 * Finds leftover directories on storage volumes by matching cleanup rules against each volume's
 * top-level directory names, and returns them as ScanItem lists. scan() registers the caller's
 * PauseLock, builds a ScanConfig from the priority paths and starts at most one background thread,
 * which scans every volume through ResidualCache into the static sCache. In the meantime the
 * calling thread collects items from ResidualDao, ResidualScanner and ResidualScanner3. It then
 * waits a bounded time for the background thread and merges everything into name-keyed and
 * key-merged lists. addEntry filters each rule against the config, and addByType, addChildren and
 * the path helpers fill ScanItem paths and sizes through addPathIfMatched.
 */
package com.selritec.residual.scan;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import com.renrenor.global.utils.FileUtils;
import com.selritec.cache.abbrev.CacheEntry;
import com.selritec.cache.hash.CacheIdHasher;
import com.selritec.cache.scanner.base.ScanItem;
import com.selritec.cache.scanner.base.ScanListener;
import com.selritec.cache.util.FileScanUtils;
import com.selritec.cache.util.PauseLock;
import com.selritec.residual.model.RuleDef;
import com.selritec.storage.StorageVolumes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, so the cache, the thread and the pending locks are shared by all
 * concurrent scan calls.
 */
public final class ResidualScanner2 {
    // 首次扫描结果的全局缓存，以存储卷路径为key
    private static HashMap<String, List<ScanItem>> sCache = new HashMap<>();
    // 扫描线程（全局只能有一个存在）
    private static Object scanLockPlaceholder;
    /**
     * Set under scanLock when a run starts, and reset to null by the thread itself when it
     * finishes; scan reads it to decide whether to wait.
     */
    private static Thread scanThread = null;
    // 线程锁（保证扫描线程不会同时启动多个）
    private static Object scanLock = new Object();
    // 等待首次扫描结束的锁，扫描结束后逐一唤醒
    private static Set<PauseLock> pendingCallbacks = new HashSet<>();

    /**
     * 扫描控制参数
     */
    public static final class ScanConfig {
        /**
         * The priority list as passed to load, held by reference; addEntry matches it against
         * alias regexes.
         */
        List<String> paths;
        // paths中各项的哈希值
        Set<String> hashes;
        // 按编号分组的文件后缀名
        SparseArray<Set<String>> extensionsById;

        /**
         * Each non-empty path is hashed with CacheIdHasher.hashToLong and stored as a decimal
         * string, for example a hash of 12345 becomes "12345", so it can be compared directly with
         * RuleDef.langSet strings; a zero hash is left out.
         */
        public final void load(List<String> priorityList) {
            paths = priorityList;
            hashes = new HashSet<>();
            for (String path : priorityList) {
                if (!TextUtils.isEmpty(path)) {
                    long hash = CacheIdHasher.hashToLong(path);
                    if (hash != 0L) {
                        hashes.add(String.valueOf(hash));
                    }
                }
            }
        }
    }

    /**
     * 扫描结果的封装
     */
    public static final class ScanResult {
        // 按名称归并的条目
        public List<ScanItem> residualItems;
        // 按key合并之后的残留文件
        public List<ScanItem> mergedItems;
    }

    /**
     * 扫描残留文件
     *
     * @param context        上下文
     * @param checkList      待扫描的存储卷
     * @param prioriryList   用于过滤规则的路径列表
     * @param pauseLock      等待首次扫描完成所用的锁
     * @param scanListener   扫描监听器
     */
    public static ScanResult scan(final Context context, final List<StorageVolumes.VolumeInfo> checkList,
                                  List<String> prioriryList, final PauseLock pauseLock,
                                  final ScanListener scanListener) {
        // On the early return below, the pauseLock is never registered and no background scan is
        // started.
        final ScanResult scanResult = new ScanResult();

        // 参数无效时返回空结果，两个列表共用同一个空List
        if (checkList == null || prioriryList == null || prioriryList.isEmpty()) {
            scanResult.residualItems = new ArrayList<>(0);
            scanResult.mergedItems = scanResult.residualItems;
            return scanResult;
        }

        // 登记等待锁，扫描线程结束时唤醒
        synchronized (pendingCallbacks) {
            // The lock is registered before the thread check, so a run that finishes after this
            // point wakes this caller; a run that finished earlier does not, but the wait further
            // down is bounded.
            pendingCallbacks.add(pauseLock);
        }

        // Built fresh on each call; extensionsById is only read by rules with cleanType 4.
        final ScanConfig config = new ScanConfig();
        config.load(prioriryList);
        // 保存文件后缀名
        config.extensionsById = ResidualDao.querySuffixes(context);

        // 启动首次扫描线程
        synchronized (scanLock) {
            // A caller arriving while a run is in progress starts nothing and reuses that run,
            // whose thread captured the checkList and config of the call that started it.
            if (scanThread == null) {   // 确保不会同时进行两次及其以上的扫描
                scanThread = new Thread() {
                    @Override
                    public final void run() {
                        if (checkList != null) {
                            for (StorageVolumes.VolumeInfo vol : checkList) {
                                new ResidualCache();
                                // A null listing is retried once; if it is still null it is passed
                                // to ResidualCache.getItems as is.
                                String[] dirs = FileScanUtils.scanFiles(new File(vol.path));
                                if (dirs == null) {
                                    // 读取失败时重试一次
                                    dirs = FileScanUtils.scanFiles(new File(vol.path));
                                }
                                // 根据目录名查找对应的规则
                                List<RuleDef> files = ResidualCache.getItems(context, dirs);
                                files = ResidualCache.expandItems(context, vol, files);

                                List<ScanItem> result;
                                // A null rule list stores null for the volume, which the merge
                                // step treats the same as no cached entry.
                                if (files == null) {
                                    result = null;
                                } else {
                                    result = new ArrayList<>();
                                    for (RuleDef rule : files) {
                                        addEntry(rule, result, config);
                                    }
                                }
                                synchronized (sCache) {
                                    // 缓存扫描结果
                                    sCache.put(vol.path, result);
                                }
                            }
                        }

                        // Called once, after all volumes have been processed.
                        ResidualCache.saveCacheToProvider(context);

                        // Cleared before the waiters are woken, so a caller that resumes can start
                        // a new run.
                        scanThread = null;
                        // 唤醒所有等待中的调用方
                        synchronized (pendingCallbacks) {
                            for (PauseLock lock : pendingCallbacks) {
                                synchronized (lock) {
                                    lock.wakeUp();
                                }
                            }
                            // Each registered lock is woken at most once per run, then the set is
                            // emptied for the next run.
                            pendingCallbacks.clear();
                        }
                    }
                };

                // 清空上一次的扫描结果
                synchronized (sCache) {
                    // Only happens when a new run starts, so previous results for volumes no
                    // longer scanned do not leak into this run.
                    sCache.clear();
                }
                scanThread.start();
            }
        }
        new ResidualScanner3();
        // 各存储卷的首次扫描结果
        HashMap<String, List<ScanItem>> tmpCache = new HashMap<>();
        // afterScanTmp holds ResidualScanner items, result3Tmp holds ResidualScanner3 items, and
        // afterDaoTmp holds DAO items, which are used only as a fallback.
        ArrayList<ScanItem> afterScanTmp = new ArrayList<>();
        // Later puts with the same name replace earlier ones, so type-5 items from the final list
        // override ResidualScanner3 items of the same name.
        HashMap<String, ScanItem> cleanTypeFiveTmp = new HashMap<>(); // 以名称为key
        List<ScanItem> result3Tmp = new ArrayList<>();
        ArrayList<ScanItem> afterDaoTmp = new ArrayList<>();
        List<ScanItem> finalResult = new ArrayList<>();

        // 规则匹配扫描，分三种方式：dao扫描、ResidualScanner扫描、scanner3扫描
        for (StorageVolumes.VolumeInfo vol : checkList) {
            new ResidualDao();
            // 获取指定目录下的下一级目录名
            String[] dirs = FileScanUtils.scanFiles(new File(vol.path));
            // The listing is retried once for the DAO query only; ResidualScanner and
            // ResidualScanner3 receive the first listing even when it is null.
            List<RuleDef> cursor = ResidualDao.queryByDirs(context, vol, dirs == null ? FileScanUtils.scanFiles(new File(vol.path)) : dirs);
            List<RuleDef> filesDao = ResidualDao.resolveResiduals(context, vol, cursor);
            // A null DAO result becomes an empty list, so this volume simply contributes nothing.
            if (filesDao == null) {
                filesDao = new ArrayList<>();
            }
            for (RuleDef rule : filesDao) {
                addEntry(rule, afterDaoTmp, config);
            }

            List<RuleDef> files = ResidualScanner.scanResidual(context, vol, prioriryList, dirs);
            for (RuleDef rule : files) {
                addEntry(rule, afterScanTmp, config);
            }

            ResidualScanner3.ScanResult result3Tree = ResidualScanner3.loadResultTree(context);
            List<RuleDef> tmp = ResidualScanner3.selectExistingRecords(context, vol, result3Tree, dirs);

            // Runs on the selected records before they are converted into ScanItems.
            ResidualScanner3.collectResiduals(context, vol, tmp);
            if (tmp != null && !tmp.isEmpty()) {
                for (RuleDef rule : tmp) {
                    addEntry(rule, result3Tmp, config);
                }
            }
        }//end for

        // Seeded first so that same-named type-5 items from the main list, added later, take
        // precedence.
        for (ScanItem item : result3Tmp) {
            cleanTypeFiveTmp.put(item.name, item);
        }

        // Waits only while the background run is still active, for at most 5000 ms; after a
        // timeout, sCache holds only the volumes finished so far.
        if (scanThread != null) {   // 首次扫描未完成，最多等待5秒
            synchronized (pauseLock) {
                pauseLock.waitFor(5000);
            }
        }

        // Cached lists are copied under the sCache lock; volumes with a null or missing entry add
        // nothing.
        for (StorageVolumes.VolumeInfo volume : checkList) {
            synchronized (sCache) {
                if (sCache.get(volume.path) != null) {
                    tmpCache.put(volume.path, sCache.get(volume.path));
                }
            }
            if (tmpCache.get(volume.path) != null) {
                finalResult.addAll(tmpCache.get(volume.path));
            }
        }
        // DAO items are used only when no cached item exists for any checked volume;
        // ResidualScanner items are appended in every case.
        if (finalResult.isEmpty()) {    // 没有首次扫描结果时改用dao扫描结果
            finalResult.addAll(afterDaoTmp);
        }

        finalResult.addAll(afterScanTmp);

        // 按key合并
        HashMap<String, ScanItem> finalResultMap = new HashMap<>();
        // Non-type-5 items with the same key are folded into the first one. For example, key "x"
        // with sizes 10 and 20 leaves one item of size 30 holding both path lists. That first item
        // is modified in place, and it may be the same object held in sCache.
        for (ScanItem item : finalResult) {
            // Type-5 items skip key merging and are kept by name; extraText falls back to the name
            // when it is empty.
            if (item.type == 5) {
                if (TextUtils.isEmpty(item.extraText)) {
                    item.extraText = item.name;
                }
                cleanTypeFiveTmp.put(item.name, item);
            } else {
                ScanItem tmp = finalResultMap.get(item.key);
                if (tmp == null) {
                    finalResultMap.put(item.key, item);
                } else {
                    tmp.paths.addAll(item.paths);
                    tmp.size += item.size;
                }
            }
        }
        if (scanResult.residualItems == null) {
            scanResult.residualItems = new ArrayList<>();
        }
        scanResult.residualItems.addAll(cleanTypeFiveTmp.values());

        if (scanResult.mergedItems == null) {
            scanResult.mergedItems = new ArrayList<>();
        }
        scanResult.mergedItems.addAll(finalResultMap.values());
        return scanResult;
    }

    /**
     * Drops rules excluded by the priority paths. Otherwise it either builds one ScanItem for a
     * rule with a local name, or recurses into the rule's children. An item is appended only if at
     * least one path was collected.
     */
    private static void addEntry(RuleDef localEntry, List<ScanItem> result, ScanConfig config) {
        if (localEntry.langSet != null) {// 规则中的哈希与任一路径的哈希相同时跳过该规则
            Set<String> hashSet = config.hashes;
            boolean pathNotExist = true;
            Set<String> langSet = localEntry.langSet;
            Iterator<String> localIt = langSet.iterator();
            while (localIt.hasNext()) {
                String path = localIt.next();
                if (hashSet.contains(path)) {
                    pathNotExist = false;
                    break;
                }
            }
            if (!pathNotExist) {
                return;
            }
        }
        if (localEntry.alias != null) { // 规则中的正则（逗号分隔）与任一路径完全匹配时跳过该规则
            String regexs = localEntry.alias;
            boolean isInAlias = false;
            if (!TextUtils.isEmpty(regexs)) {
                // Each regex is compiled on every call and must match a whole path. For example,
                // alias "a.*,b" skips the rule when a priority path is "abc".
                for (String regex : regexs.split(",")) {
                    if (!TextUtils.isEmpty(regex)) {
                        Pattern pattern = Pattern.compile(regex);
                        Matcher matcher = pattern.matcher("");
                        for (String path : config.paths) {
                            matcher.reset(path);
                            if (matcher.matches()) {
                                isInAlias = true;
                                break;
                            }
                        }
                        if (isInAlias) {
                            break;
                        }
                    }
                }
            }
            if (isInAlias) {
                return;
            }
        }
        // An item whose candidate paths were all rejected by addPathIfMatched ends up with null or
        // empty paths and is discarded below.
        String localName = localEntry.getLocalName();
        if (!TextUtils.isEmpty(localName)) {// 如果本级目录名不为空
            ScanItem file = new ScanItem();
            // The key is the rule's local name, which groups items in the final merge; title and
            // name are both the absolute path.
            file.key = localName;
            file.checked = false;
            file.title = localEntry.absolutePath;
            file.name = localEntry.absolutePath;
            addByType(localEntry, result, file, config);
            if (file.paths != null && !file.paths.isEmpty()) {
                result.add(file);
            }
        } else if (localEntry.children != null && !localEntry.children.isEmpty()) {
            Iterator<RuleDef> childrenIt = localEntry.children.iterator();
            while (childrenIt.hasNext()) {
                RuleDef ruleEntry = childrenIt.next();
                addEntry(ruleEntry, result, config);
            }
        }
    }

    /**
     * For resCode 2 or 3, the type is 5 when contentType is 101, otherwise 14. Paths are then
     * gathered from children for cleanType 1 or 3, or by extension for cleanType 4; any other
     * cleanType gathers nothing. For resCode 6 the type is 5, and paths are gathered only when
     * contentType is 101. Other resCodes leave the item untouched.
     */
    private static void addByType(RuleDef entry, List<ScanItem> result, ScanItem scanItem, ScanConfig config) {
        switch (entry.resCode) {
            case 2:
            case 3:
                if (entry.contentType == 101) {
                    scanItem.type = 5;
                } else {
                    scanItem.type = 14;
                }
                if (entry.cleanType == 1 || entry.cleanType == 3) {
                    addChildren(entry, result, scanItem, config);
                } else if (entry.cleanType == 4) {
                    File target = new File(entry.absolutePath);
                    addFilesByExtension(entry, scanItem, target, config.extensionsById);
                }
                break;
            case 6:
                scanItem.type = 5;
                if (entry.contentType == 101) {
                    addChildren(entry, result, scanItem, config);
                }
                break;
        }
    }

    /**
     * A rule without children is handled by itself. If dirsRaw is empty, its subdirs are walked,
     * or, when there are none, its own path is offered. A non-empty dirsRaw adds nothing.
     */
    private static void addChildren(RuleDef ruleEntry, List<ScanItem> result, ScanItem scanItem, ScanConfig config) {
        if (ruleEntry.children == null || ruleEntry.children.isEmpty()) {
            if (TextUtils.isEmpty(ruleEntry.dirsRaw)) {
                if (ruleEntry.subdirs != null && !ruleEntry.subdirs.isEmpty()) {
                    String absolutePath = ruleEntry.absolutePath;
                    applyRulesToDirectory(ruleEntry.subdirs, absolutePath, ruleEntry, scanItem);
                } else {
                    addPathIfMatched(ruleEntry.absolutePath, scanItem, ruleEntry, ruleEntry.cleanType);
                }
            }
            return;
        }
        List<String> paths = new ArrayList<>();
        boolean hasLocalized = false;
        Iterator<RuleDef> it = ruleEntry.children.iterator();
        while (it.hasNext()) {
            RuleDef child = it.next();
            // A child with subdirs offers its sub-rule paths. A child with its own children is
            // handled by addByType on the same ScanItem, which may overwrite the type set for the
            // parent. A child with localized names and a langSet becomes a separate item through
            // addEntry. Any other child offers its own path.
            if (child.subdirs == null || child.subdirs.isEmpty()) {
                if (child.children == null || child.children.isEmpty()) {
                    if (child.localizedNames == null || child.localizedNames.isEmpty()
                            || child.langSet == null || child.langSet.isEmpty()) {
                        // When a resCode-6 parent has localized names and the child's local name
                        // equals the parent's, the child is not added itself; the parent's path is
                        // offered once after the loop instead.
                        if (ruleEntry.localizedNames == null || ruleEntry.localizedNames.isEmpty() || !ruleEntry.getLocalName().equals(child.getLocalName()) || ruleEntry.resCode != 6) {
                            addPathIfMatched(child.absolutePath, scanItem, child, child.cleanType);
                        } else {
                            hasLocalized = true;
                        }
                    } else {
                        addEntry(child, result, config);
                    }
                } else {
                    addByType(child, result, scanItem, config);
                }
            } else {
                collectRulePaths(child.subdirs, child, scanItem, paths);
            }
        }
        if (hasLocalized && ruleEntry.resCode == 6) {
            addPathIfMatched(ruleEntry.absolutePath, scanItem, ruleEntry, ruleEntry.cleanType);
        }
    }

    /**
     * Lists the directory and, for each entry and each rule, descends further while the rule's
     * suffix is null or starts with the built path. Otherwise it hands the path to
     * addPathIfMatched, with the rule's maxVersion as the clean type. With two rules, the same
     * path can be offered twice.
     */
    private static void applyRulesToDirectory(List<RuleDef.SubDir> rules, String path, RuleDef entry, ScanItem scanItem) {
        String[] names = FileScanUtils.scanFiles(new File(path));
        if (names == null || names.length <= 0) {
            return;
        }
        for (String name : names) {
            String fullPath = path + "/" + name;
            for (RuleDef.SubDir rule : rules) {
                if (rule.suffix == null || rule.suffix.startsWith(fullPath)) {
                    applyRulesToDirectory(rules, fullPath, entry, scanItem);
                } else {
                    addPathIfMatched(fullPath, scanItem, entry, rule.maxVersion);
                }
            }
        }
    }

    /**
     * Each sub-rule's suffix is offered as a path, with maxVersion as the clean type. Suffixes
     * whose maxVersion is neither 1 nor 3 are also recorded in collected.
     */
    private static void collectRulePaths(List<RuleDef.SubDir> rules, RuleDef entry, ScanItem scanItem, List<String> collected) {
        Iterator<RuleDef.SubDir> subRuleIt = rules.iterator();
        while (subRuleIt.hasNext()) {
            RuleDef.SubDir subRule = subRuleIt.next();
            if (subRule.maxVersion == 1 || subRule.maxVersion == 3) {
                addPathIfMatched(subRule.suffix, scanItem, entry, subRule.maxVersion);
            } else {
                collected.add(subRule.suffix);
                addPathIfMatched(subRule.suffix, scanItem, entry, subRule.maxVersion);
            }
        }
    }

    /**
     * Rejects everything when flags is non-zero or the clean-time check fails. Clean types 1 and 3
     * accept the path; clean type 4 accepts it only when the rule has a non-empty note; other
     * values are ignored. Duplicates are not checked, so a path offered twice counts twice in
     * size.
     */
    private static void addPathIfMatched(String path, ScanItem scanItem, RuleDef entry, int cleanType) {
        if (entry.flags != 0 || !CacheEntry.matchesCleanTime(entry.cleanTime, path)) {
            return;
        }
        if (cleanType == 1 || cleanType == 3) {
            if (scanItem.paths == null) {
                scanItem.paths = new ArrayList<>();
            }
            scanItem.paths.add(path);
            scanItem.size += FileUtils.getFileSize(path);
        } else if (cleanType == 4 && !TextUtils.isEmpty(entry.note)) {
            if (scanItem.paths == null) {
                scanItem.paths = new ArrayList<>();
            }
            scanItem.paths.add(path);
            scanItem.size += FileUtils.getFileSize(path);
        }
    }

    /**
     * Walks dir recursively with the same rule and extension map, and stops early on an empty
     * listing, a missing map or an empty note.
     */
    private static void addFilesByExtension(RuleDef entry, ScanItem scanItem, File dir, SparseArray<Set<String>> extensionsById) {
        String[] names = FileScanUtils.scanFiles(dir);
        if (names == null || names.length == 0 || extensionsById == null
                || TextUtils.isEmpty(entry.note)) {
            return;
        }
        // note中以“|”分隔的后缀分组编号
        String[] ids = entry.note.split("\\|");
        Set<String> targetExtensions = new HashSet<>();
        for (String id : ids) {
            if (!TextUtils.isEmpty(id)) {
                try {
                    // An id with no entry in the SparseArray contributes no extensions.
                    targetExtensions.addAll(extensionsById.get(Integer.valueOf(id), new HashSet<String>()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        for (String name : names) {
            File child = new File(dir, name);
            if (child.isFile()) {
                String childPath = child.getAbsolutePath();
                // The extension is the text after the last dot of the full path, for example "log"
                // for "/x/a.log"; a path with no dot after its first character is never offered.
                int dotIndex = childPath.lastIndexOf('.');
                if (dotIndex > 0 && !targetExtensions.contains(childPath.substring(dotIndex + 1))) {
                    addPathIfMatched(child.getAbsolutePath(), scanItem, entry, entry.cleanType);
                }
            } else {
                // Subdirectories are searched with the same rule.
                addFilesByExtension(entry, scanItem, new File(dir, name), extensionsById);
            }
        }
    }
}
