/*
 * Turns rules stored in a bundled residual database into folders that exist on one storage volume,
 * plus the names attached to them. queryByDirs hashes relative paths with CacheKeyHasher and loads
 * the matching pathquery rows as top-level RuleDef objects. resolveResiduals then walks downward:
 * loadNextLevel fetches each level's children by path id or by directory name, resolvePaths and
 * PathTemplate turn stored hashed templates into real paths, and File.exists checks drop what is
 * absent. After the walk, indexItems groups entries by id so fillLanguageNames and
 * fillPackageResiduals can attach names from the langname and pkgresidual tables with one query
 * each. querySuffixes reads the suffixquery table on its own.
 */
package com.selritec.residual.scan;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import com.selritec.cache.util.FileScanUtils;
import com.selritec.cache.util.PathUtils;
import com.selritec.cache.util.PathUtils2;
import com.selritec.database.SafeDatabase;
import com.selritec.database.archive.PkgCacheFiles;
import com.selritec.cache.hash.CacheKeyHasher;
import com.selritec.residual.model.CacheEntry;
import com.selritec.residual.model.RuleDef;
import com.selritec.storage.CollectionJoiner;
import com.selritec.storage.StorageVolumes;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Holds no fields, so every map and list lives only for the call that builds it. resolveResiduals
 * expects rules whose fullPath and absolutePath are already set, as queryByDirs sets them, because
 * child paths and segment maps are built from those values.
 */
public final class ResidualDao {
    /**
     * Adds rules to two multimaps. residualIndex maps each version value in localizedNames to
     * every CacheEntry carrying it, and packageIndex maps each id listed in langCodes to every
     * langSet that should receive that package's name. Null or empty input does nothing. Indexing
     * a rule twice adds its entries twice, but the later filling stays correct: labels are
     * overwritten with the same name, and a TreeSet ignores a repeated package name.
     */
    private static void indexItems(Collection<RuleDef> items, Map<Long, List<CacheEntry>> residualIndex, Map<Long, List<TreeSet>> packageIndex) {
        if (items != null && !items.isEmpty()) {
            Iterator it = items.iterator();

            // The outer loop runs once: the inner loop drains the iterator and the return follows
            // it.
            while (true) {
                Collection residuals;
                while (it.hasNext()) {
                    RuleDef rule = (RuleDef) it.next();
                    if (rule.localizedNames != null && !rule.localizedNames.isEmpty()) {
                        residuals = rule.localizedNames.values();
                        Iterator residualIterator = residuals.iterator();

                        while (residualIterator.hasNext()) {
                            CacheEntry residual = (CacheEntry) residualIterator.next();
                            // Entries with an equal version share one list, so three entries with
                            // version 7 need only one langname row with _id 7.
                            List list = residualIndex.get(residual.version);
                            if (list == null) {
                                list = new ArrayList();
                                residualIndex.put(residual.version, list);
                            }

                            list.add(residual);
                        }
                    }

                    // readItem creates langSet only when langCodes is non-empty.
                    if (rule.langSet != null && !TextUtils.isEmpty(rule.langCodes)) {
                        String[] pkgIds = PathUtils2.splitCommaList(rule.langCodes);
                        if (pkgIds == null) {
                            throw new RuntimeException(rule.langCodes + " can\'t be transformed");
                        }

                        for (int i = 0; i < pkgIds.length; ++i) {
                            // Each piece must be a decimal number. For a list that splits into 12
                            // and 40, the same langSet is listed under keys 12 and 40, while a
                            // non-numeric piece makes Long.parseLong throw NumberFormatException.
                            long pkgId = Long.parseLong(pkgIds[i]);
                            List rules = packageIndex.get(pkgId);
                            if (rules == null) {
                                rules = new ArrayList();
                                packageIndex.put(pkgId, rules);
                            }

                            rules.add(rule.langSet);
                        }
                    }
                }

                return;
            }
        } else {
            return;
        }
    }

    /**
     * Copies one pathquery row into t, or into a new RuleDef when t is null. Callers pass a child
     * built beforehand, so fields this method never writes survive the copy; these include parent,
     * fullPath and absolutePath. The column-to-field pairing is set here, for example pkgs goes to
     * langCodes and unincleantime goes to flags.
     */
    private static RuleDef readItem(Cursor c, RuleDef t) {
        int pathId = c.getInt(c.getColumnIndex("pathid"));
        String dir = c.getString(c.getColumnIndex("dir"));
        int residualKind = c.getInt(c.getColumnIndex("rescode"));
        int cleanCategory = c.getInt(c.getColumnIndex("cleantype"));
        int contentType = c.getInt(c.getColumnIndex("contenttype"));
        int cleanAdvice = c.getInt(c.getColumnIndex("cleanadv"));
        String dirs = c.getString(c.getColumnIndex("dirs"));
        String languageRefs = c.getString(c.getColumnIndex("pkgs"));
        String languagePackages = c.getString(c.getColumnIndex("repkgs"));
        String languageNames = c.getString(c.getColumnIndex("langnamealert"));
        String subDirEntries = c.getString(c.getColumnIndex("subdirs"));
        int recentDays = c.getInt(c.getColumnIndex("cleantime"));
        String appName = c.getString(c.getColumnIndex("suffixinfo"));
        int packageId = c.getInt(c.getColumnIndex("unincleantime"));
        if (t == null) {
            t = new RuleDef();
        }

        t.pathId = pathId;
        t.dir = dir;
        t.resCode = residualKind;
        t.cleanType = cleanCategory;
        t.contentType = contentType;
        t.cleanAdvice = cleanAdvice;
        t.dirsRaw = dirs;
        String[] temp;
        int i;
        // extraPaths is filled only for resCode 5; for any other code it stays an empty list.
        // loadNextLevel tests that emptiness to decide whether dirsRaw holds numeric path ids or
        // folder names.
        if (!TextUtils.isEmpty(t.dirsRaw)) {
            temp = PathUtils2.splitCommaList(t.dirsRaw);
            t.extraPaths = new ArrayList(temp.length);
            i = 0;

            for (int length = temp.length; i < length; ++i) {
                String fileEntry = temp[i];
                if (!TextUtils.isEmpty(fileEntry) && 5 == t.resCode) {
                    t.extraPaths.add(fileEntry);
                }
            }
        }

        t.langCodes = languageRefs;
        // The set starts empty; fillPackageResiduals adds package names into it after indexItems
        // has listed it under each id.
        if (!TextUtils.isEmpty(t.langCodes)) {
            t.langSet = new TreeSet();
        }

        t.alias = languagePackages;
        t.langNameAlert = languageNames;
        t.subdirsRaw = subDirEntries;
        t.cleanTime = recentDays;
        t.note = appName;
        t.flags = packageId;
        t.parseNameMapPipe();
        return t;
    }

    /**
     * Loads top-level rules for paths relative to the volume root. Each path is keyed by its
     * CacheKeyHasher hash and the hashes are matched against the dir column. Each row's dir is
     * then mapped back to its original path to set fullPath and absolutePath. Returns null only
     * when relativePaths is null; when two paths share a hash, pathIndex keeps the last one. Any
     * exception while querying or reading is caught, so the list holds only the rows read before
     * it.
     */
    public static List<RuleDef> queryByDirs(Context context, StorageVolumes.VolumeInfo reserveInfo, String[] relativePaths) {
        List results = null;
        if (relativePaths != null) {
            Map pathIndex = new HashMap();

            for (int pathHash = 0; pathHash < relativePaths.length; ++pathHash) {
                pathIndex.put(CacheKeyHasher.hash(relativePaths[pathHash]), relativePaths[pathHash]);
            }

            String dirList = CollectionJoiner.join(pathIndex.keySet(), true);
            String dbPath = PkgCacheFiles.pkgResidual.extractIfNeeded(context);
            SafeDatabase db = new SafeDatabase(context, dbPath);
            results = new ArrayList();

            try {
                String querySql = "select * from pathquery where dir in (" + dirList + ")";
                Cursor c = db.query(querySql);
                if (c != null) {
                    if (c.moveToFirst()) {
                        do {
                            RuleDef rule = readItem(c, null);
                            // The row's dir is the hash, so this lookup recovers the readable
                            // path; for example, the hash of "foo" maps back to "foo".
                            rule.fullPath = (String) pathIndex.get(rule.dir);
                            rule.absolutePath = PathUtils.addTrailingSlash(reserveInfo.path + rule.fullPath);
                            results.add(rule);
                        } while (c.moveToNext());
                    }

                    c.close();
                }
            } catch (Exception e) {

            }

            // Closing after the try releases the database whether or not reading failed.
            db.close();
        }

        return results;
    }

    /**
     * Expands the given top-level rules in place and returns that same list, or null when the list
     * is null or empty. Each pass fetches the next level, resolves and filters its paths, attaches
     * the survivors to their parents' children lists, and indexes the level just finished. temp
     * collects rules for which no child row was found. Their subdirs are resolved afterwards,
     * because resolvePaths only resolves subdirs of rules that are parents of the level it
     * handles.
     */
    public static List<RuleDef> resolveResiduals(Context context, StorageVolumes.VolumeInfo volumeInfo, List<RuleDef> treeRules) {
        List<RuleDef> results = null;
        if (treeRules != null && !treeRules.isEmpty()) {
            HashSet temp = new HashSet();
            HashMap residualIndex = new HashMap();
            HashMap packageIndex = new HashMap();
            indexItems(treeRules, residualIndex, packageIndex);
            List t;
            List all;

            // walk the rule tree level by level until no further children are found
            for (t = treeRules; t != null && !t.isEmpty(); t = all) {
                // all holds only children whose row was found, so it is empty when no child row
                // exists for t, which ends the walk.
                all = loadNextLevel(context, volumeInfo, t, temp);
                if (all.isEmpty()) {
                    break;
                }

                // resolvePaths also removes children whose folder does not exist, so all may
                // shrink and the next pass may start from an empty level.
                resolvePaths(volumeInfo, all);
                indexItems(t, residualIndex, packageIndex);
            }

            // Builds segments from each leftover rule's own path, since no child pass resolved
            // their subdirs.
            resolveDirPaths(volumeInfo, temp);
            indexItems(temp, residualIndex, packageIndex);
            // t is the last level reached and was not indexed inside the loop, except when the
            // walk stopped at once and t is treeRules. Its rules are also in temp, and a repeat
            // resolution skips SubDirs whose langCode is already set.
            if (t != null) {
                resolveDirPaths(volumeInfo, t);
                indexItems(t, residualIndex, packageIndex);
            }

            // Both fill calls consume their maps and throw RuntimeException if the database lacks
            // any id.
            fillLanguageNames(context, residualIndex);
            fillPackageResiduals(context, packageIndex);
            Iterator i = treeRules.iterator();

            while (i.hasNext()) {
                RuleDef it = (RuleDef) i.next();
            }

            return treeRules;
        } else {
            return results;
        }
    }

    /**
     * Fetches the children of every rule in current. Numbers in subdirsRaw become SubDir
     * placeholders keyed in child, numbers in dirsRaw become child RuleDefs keyed in childById,
     * and names in extraPaths become children keyed by encoded dir in childByDir. One query by
     * pathid serves both id maps, and a second query by dir serves the names. current is added to
     * resolvedRules, and each rule that gets a child row is removed again, so resolvedRules keeps
     * the rules left without children.
     */
    private static List<RuleDef> loadNextLevel(Context context, StorageVolumes.VolumeInfo volumeInfo, List<RuleDef> current, Set<RuleDef> resolvedRules) {
        HashMap child = new HashMap();
        HashMap childById = new HashMap();
        HashMap childByDir = new HashMap();
        resolvedRules.addAll(current);

        for (RuleDef rule : current) {
            // The subdirs == null test makes parsing happen once per rule, so a rule met again
            // adds no second set of placeholders.
            if (!TextUtils.isEmpty(rule.subdirsRaw) && rule.subdirs == null) {
                String[] ids = PathUtils2.splitCommaList(rule.subdirsRaw);
                if (ids != null && ids.length > 0) {
                    if (rule.subdirs == null) {
                        rule.subdirs = new ArrayList();
                    }

                    for (int i = 0; i < ids.length; ++i) {
                        RuleDef.SubDir subDir = new RuleDef.SubDir();
                        // minVersion holds the referenced row's pathid until that row is read
                        // below; the SubDir waits under that id in child.
                        subDir.minVersion = Integer.parseInt(ids[i]);
                        List sameId = (List) child.get(subDir.minVersion);
                        if (sameId == null) {
                            sameId = new ArrayList();
                            child.put(subDir.minVersion, sameId);
                        }
                        sameId.add(subDir);
                        rule.subdirs.add(subDir);
                    }
                }
            }

            // children given by path id
            if (!TextUtils.isEmpty(rule.dirsRaw) && (rule.extraPaths == null || rule.extraPaths.isEmpty()) && rule.children == null) {
                // extraPaths is empty unless readItem saw resCode 5. children starts empty and
                // gains only the children that resolvePaths finds on disk.
                rule.children = new ArrayList();
                String[] ids = PathUtils2.splitCommaList(rule.dirsRaw);
                if (ids != null && ids.length > 0) {
                    for (int i = 0; i < ids.length; ++i) {
                        RuleDef childRule = new RuleDef();
                        // A non-numeric id throws NumberFormatException here, outside any try, so
                        // it leaves loadNextLevel.
                        childRule.pathId = Integer.parseInt(ids[i]);
                        childRule.parent = rule;
                        childById.put(childRule.pathId, childRule);
                    }
                }
                continue;
            }

            // children given by directory name
            if (!TextUtils.isEmpty(rule.dirsRaw) && rule.extraPaths != null && !rule.extraPaths.isEmpty() && rule.children == null) {
                rule.children = new ArrayList();
                for (String name : rule.extraPaths) {
                    // "." and ".." are skipped, so no child can name its parent folder itself or
                    // the folder above it.
                    if (!".".equals(name) && !"..".equals(name)) {
                        RuleDef childRule = new RuleDef();
                        childRule.parent = rule;
                        childRule.fullPath = rule.fullPath + "/" + name;
                        childRule.absolutePath = PathUtils.addTrailingSlash(volumeInfo.path + childRule.fullPath);
                        // The encoded dir serves as the key for the dir query below and for
                        // matching returned rows back to this child.
                        childRule.dir = com.selritec.cache.abbrev.CacheEntry.PathCodec.joinPath(com.selritec.cache.abbrev.CacheEntry.PathCodec.encodePath(childRule.fullPath));
                        childByDir.put(childRule.dir, childRule);
                    }
                }
            }
        }

        HashSet idString = new HashSet();
        idString.addAll(childById.keySet());
        idString.addAll(child.keySet());
        // Subdir ids and child ids share one set, so an id listed in both places costs one row.
        String idQuery = CollectionJoiner.join(idString, false);
        String querySql = "select * from pathquery where pathid in (" + idQuery + ")";
        String dbPath = PkgCacheFiles.pkgResidual.extractIfNeeded(context);
        SafeDatabase db = new SafeDatabase(context, dbPath);
        ArrayList results = new ArrayList();

        try {
            Cursor c = db.query(querySql);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        int pathId = c.getInt(c.getColumnIndex("pathid"));
                        // When the id belongs only to a subdir, readItem builds a throwaway
                        // RuleDef just to supply dir and cleanType.
                        RuleDef t = readItem(c, (RuleDef) childById.get(pathId));
                        List sameId = (List) child.get(t.pathId);
                        if (sameId != null) {
                            for (Object o : sameId) {
                                RuleDef.SubDir subDir = (RuleDef.SubDir) o;
                                // Every SubDir waiting on this row takes its template and
                                // maxVersion from it; for example, two rules listing subdir 31
                                // both take row 31's dir.
                                subDir.dirName = t.dir;
                                subDir.maxVersion = t.cleanType;
                            }
                        }

                        // Only path-id children join results; rows fetched only for subdirs stop
                        // here.
                        if (childById.get(t.pathId) != null) {
                            results.add(t);
                            resolvedRules.remove(t);
                            resolvedRules.remove(t.parent);
                        }
                    } while (c.moveToNext());
                }

                c.close();
            }
        } catch (Exception e) {

        }

        db.close();
        // The dir query runs on a new SafeDatabase opened on the same file.
        db = new SafeDatabase(context, dbPath);
        String dirQuery = CollectionJoiner.join(childByDir.keySet(), true);
        querySql = "select * from pathquery where dir in (" + dirQuery + ")";

        try {
            Cursor c = db.query(querySql);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        String dir = c.getString(c.getColumnIndex("dir"));
                        // readItem rewrites dir with the same value and keeps the parent, fullPath
                        // and absolutePath set when the child was built. A row whose dir is not in
                        // the map only fills a throwaway RuleDef.
                        RuleDef rule = readItem(c, (RuleDef) childByDir.get(dir));
                        if (childByDir.get(dir) != null) {
                            results.add(rule);
                            resolvedRules.remove(rule);
                            resolvedRules.remove(rule.parent);
                        }
                    } while (c.moveToNext());
                }

                c.close();
            }
        } catch (Exception e) {

        }

        db.close();
        return results;
    }

    /**
     * Fills in paths for one level of children and keeps only those present on disk. The segment
     * map is rebuilt whenever a child's parent differs from the previous child's, so children need
     * not be grouped by parent; grouping only saves rebuilds. Kept children are added to their
     * parent's children list, and the rest are removed from allRules through the iterator.
     */
    private static void resolvePaths(StorageVolumes.VolumeInfo volumeInfo, List<RuleDef> allRules) {
        HashMap segments = new HashMap();
        Object parent = null;
        Iterator i = allRules.iterator();

        while (i.hasNext()) {
            RuleDef it = (RuleDef) i.next();
            if (it.parent == null) {
                // A child without a parent has no path to resolve against, so it stops the whole
                // call.
                throw new RuntimeException("[parent] = null , " + it);
            }

            if (parent != it.parent) {
                parent = it.parent;
                buildSegmentMap(((RuleDef) parent).fullPath, ((RuleDef) parent).absolutePath, segments);
            }

            // Children built from folder names already carry fullPath; only path-id children need
            // their hashed template resolved.
            if (TextUtils.isEmpty(it.fullPath)) {
                String dir = PathTemplate.fromTemplate(it.dir).resolvePath(segments);
                if (!TextUtils.isEmpty(dir)) {
                    it.fullPath = dir;
                    it.absolutePath = PathUtils.addTrailingSlash(volumeInfo.path + it.fullPath);
                }
            }

            // After the first call for a parent, each of its SubDirs is either resolved and
            // skipped or removed, so later calls for the same parent change nothing.
            resolveSubdirs(volumeInfo, (RuleDef) parent, segments);
            // A child stays only if its path resolved and the folder exists, which keeps absent
            // folders out of the next level.
            if (!TextUtils.isEmpty(it.fullPath) && (new File(it.absolutePath)).exists()) {
                if (parent != null) {
                    ((RuleDef) parent).children.add(it);
                }
            } else {
                i.remove();
            }
        }

    }

    /**
     * Sets label on each CacheEntry from the langname row whose _id equals its map key. Matched
     * ids are removed, so a successful return leaves the map empty. Any id with no row makes the
     * call throw RuntimeException naming the leftover entries.
     */
    public static void fillLanguageNames(Context mContext, Map<Long, List<CacheEntry>> residualSetMap) {
        String idString = CollectionJoiner.join(residualSetMap.keySet(), false);
        String querySql = "select * from langname where _id in (" + idString + ")";
        String dbPath = PkgCacheFiles.pkgResidual.extractIfNeeded(mContext);
        SafeDatabase db = new SafeDatabase(mContext, dbPath);
        Cursor c = db.query(querySql);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    // _id is read as an int and widened to long so it matches the map's Long keys.
                    long id = (long) c.getInt(c.getColumnIndex("_id"));
                    String languageName = c.getString(c.getColumnIndex("name"));
                    List residuals = (List) residualSetMap.get(id);
                    if (residuals != null) {
                        Iterator iterator = residuals.iterator();

                        while (iterator.hasNext()) {
                            CacheEntry residual = (CacheEntry) iterator.next();
                            residual.label = languageName;
                        }
                    }

                    // After the loop the map holds exactly the ids that had no langname row.
                    residualSetMap.remove(id);
                } while (c.moveToNext());
            }

            c.close();
        }

        db.close();
        if (!residualSetMap.isEmpty()) {
            throw new RuntimeException("Don\'t have enough " + residualSetMap);
        }
    }

    /**
     * Adds the pkg value of each pkgresidual row into every TreeSet listed under its pkgid, then
     * throws RuntimeException if any id had no row. For example, sets A and B listed under id 12,
     * with row 12 holding "x.y", both gain "x.y". A set listed twice under one id still holds that
     * name once.
     */
    private static void fillPackageResiduals(Context packageContext, Map<Long, List<TreeSet>> packageRuleMap) {
        String pkgIds = CollectionJoiner.join(packageRuleMap.keySet(), false);
        String querySql = "select * from pkgresidual where pkgid in (" + pkgIds + ")";
        String dbPath = PkgCacheFiles.pkgResidual.extractIfNeeded(packageContext);
        SafeDatabase db = new SafeDatabase(packageContext, dbPath);
        Cursor c = db.query(querySql);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    long id = (long) c.getInt(c.getColumnIndex("pkgid"));
                    String packageName = c.getString(c.getColumnIndex("pkg"));
                    List rules = (List) packageRuleMap.get(id);
                    if (rules != null) {
                        Iterator iterator = rules.iterator();

                        while (iterator.hasNext()) {
                            TreeSet rule = (TreeSet) iterator.next();
                            rule.add(packageName);
                        }
                    }

                    packageRuleMap.remove(id);
                } while (c.moveToNext());
            }

            c.close();
        }

        db.close();
        if (!packageRuleMap.isEmpty()) {
            throw new RuntimeException("Don\'t have enough " + packageRuleMap);
        }
    }

    /**
     * Resolves each rule's subdirs against segments built from that rule's own path.
     * buildSegmentMap clears and refills the one shared map for each rule.
     */
    private static void resolveDirPaths(StorageVolumes.VolumeInfo volumeInfo, Collection<RuleDef> allRules) {
        HashMap segments = new HashMap();
        Iterator i = allRules.iterator();

        while (i.hasNext()) {
            RuleDef it = (RuleDef) i.next();
            buildSegmentMap(it.fullPath, it.absolutePath, segments);
            resolveSubdirs(volumeInfo, it, segments);
        }

    }

    /**
     * Clears the map and then maps the hash of every path segment to that segment, so a template's
     * hashed segments can be looked up. When the path has fewer than two segments, the folder's
     * entries from FileScanUtils.scanFiles are added too, letting a template name something one
     * level down. For example, "foo" splits into one segment and its folder is scanned, while
     * "foo/bar" gives two segments and no scan. Returns the same map it was given.
     */
    private static HashMap<String, String> buildSegmentMap(String relativePath, String absolutePath, HashMap<String, String> map) {
        map.clear();
        String[] segments = relativePath.split("/");
        int i;
        int length;
        String[] dirs;
        if (segments != null && segments.length > 0) {
            for (i = 0; i < segments.length; ++i) {
                map.put(CacheKeyHasher.hash(segments[i]), segments[i]);
            }
        }

        if (segments.length < 2) {
            dirs = FileScanUtils.scanFiles(new File(absolutePath));
            if (dirs != null && dirs.length > 0) {
                i = 0;

                for (length = dirs.length; i < length; ++i) {
                    map.put(CacheKeyHasher.hash(dirs[i]), dirs[i]);
                }
            }
        }

        return map;
    }

    /**
     * Resolves each SubDir that is not yet resolved: its dirName template becomes langCode,
     * relative to the volume, and suffix and pkgName are built from the volume path plus langCode.
     * A SubDir is removed when its template cannot be resolved or its folder does not exist.
     * SubDirs that already have a langCode are skipped.
     */
    private static void resolveSubdirs(StorageVolumes.VolumeInfo volumeInfo, RuleDef rule, HashMap<String, String> segments) {
        if (rule.subdirs != null && !rule.subdirs.isEmpty()) {
            Iterator i = rule.subdirs.iterator();

            while (i.hasNext()) {
                RuleDef.SubDir subDir = (RuleDef.SubDir) i.next();
                if (TextUtils.isEmpty(subDir.langCode)) {
                    if (TextUtils.isEmpty(subDir.dirName)) {
                        // loadNextLevel sets dirName only from a row matching the SubDir's id, so
                        // a missing row leads here and stops the call.
                        throw new RuntimeException("subdirs for " + rule.dir + " is illegal");
                    }

                    subDir.langCode = PathTemplate.fromTemplate(subDir.dirName).resolvePath(segments);
                    subDir.suffix = PathUtils.addTrailingSlash(volumeInfo.path + subDir.langCode);
                    if (TextUtils.isEmpty(subDir.langCode)) {
                        i.remove();
                    } else {
                        subDir.pkgName = PathUtils.addTrailingSlash(volumeInfo.path + subDir.langCode);
                        if (!(new File(subDir.pkgName)).exists()) {
                            i.remove();
                        }
                    }
                }
            }

        }
    }

    /**
     * Reads every suffixquery row into a SparseArray keyed by _id, each value a set of suffixes
     * split on "|"; for example, "tmp|log" gives {"tmp", "log"}. Returns null when extractIfNeeded
     * gives an empty path. A later row with the same _id replaces the earlier set.
     */
    public static SparseArray<Set<String>> querySuffixes(Context context) {
        String dbPath = PkgCacheFiles.pkgResidual.extractIfNeeded(context);
        if (TextUtils.isEmpty(dbPath)) {
            return null;
        } else {
            SafeDatabase db = new SafeDatabase(context, dbPath);
            String querySql = "select _id, suffix from suffixquery";
            Cursor c = db.query(querySql);
            SparseArray results = new SparseArray();
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        int id = c.getInt(c.getColumnIndex("_id"));
                        String suffixes = c.getString(c.getColumnIndex("suffix"));
                        Set seg = new HashSet();
                        // The bar is escaped because split takes a regular expression, in which a
                        // bare | means alternation.
                        seg.addAll(Arrays.asList(suffixes.split("\\|")));
                        results.put(id, seg);
                    } while (c.moveToNext());
                }

                c.close();
            }

            db.close();
            return results;
        }
    }

    /**
     * Holds a stored path as the segments from PathCodec.splitPath and rebuilds a real path from
     * them against a segment map.
     */
    static final class PathTemplate {
        /**
         * Stays null until fromTemplate sets it; while it is null, resolvePath returns null.
         */
        String[] segments = null;

        // the first two segments are hashes looked up in the map, the rest is used as is
        public final String resolvePath(Map<String, String> segmentMap) {
            if (this.segments == null) {
                return null;
            } else {
                StringBuilder builder = new StringBuilder();
                int i = 0;

                // The loop stops at the first empty segment, so nothing after that segment is
                // used.
                for (int length = this.segments.length; i < length && !TextUtils.isEmpty(this.segments[i]); ++i) {
                    if (i != 0) {
                        builder.append("/");
                    }

                    if (i < 2) {
                        String name = (String) segmentMap.get(this.segments[i]);
                        // One unknown hash makes the whole result null, which callers treat as
                        // unresolved. For example, segments h1, h2, "cache", with h1 mapped to
                        // "foo" and h2 to "bar", give "foo/bar/cache".
                        if (name == null) {
                            return null;
                        }

                        builder.append(name);
                    } else {
                        builder.append(this.segments[i]);
                    }
                }

                return builder.toString();
            }
        }

        /**
         * Stores PathCodec.splitPath's array directly; when that array is null, resolvePath
         * returns null.
         */
        public static PathTemplate fromTemplate(String template) {
            String[] cur_string = com.selritec.cache.abbrev.CacheEntry.PathCodec.splitPath(template);
            PathTemplate t = new PathTemplate();
            t.segments = cur_string;
            return t;
        }
    }
}
