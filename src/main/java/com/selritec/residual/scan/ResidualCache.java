/*
 * Looks up residual-cleanup rules for directory keys, first in a content provider whose rows
 * expire after a time window and then through a remote query for the keys still missing, and turns
 * both kinds of reply into RuleDef objects. Remote replies are held in the shared static itemCache
 * until saveCacheToProvider writes them out in batches and empties it. getItems takes a list of
 * relative paths and drops rules whose resCode is 7. expandItems then walks those rules down level
 * by level, building child rules from each rule's dirs and subdirs, keeping only children present
 * on the given storage volume and filling their fields through the same lookup.
 */
package com.selritec.residual.scan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.selritec.cache.abbrev.CacheEntry;
import com.selritec.cache.cloud.client.ClientParamsBuilder;
import com.selritec.cache.hash.CacheKeyHasher;
import com.selritec.cache.util.FileScanUtils;
import com.selritec.cache.util.LocaleUtils;
import com.selritec.cache.util.PathUtils;
import com.selritec.residual.cloud.RemoteQuery;
import com.selritec.residual.model.RuleDef;
import com.selritec.residual.provider.ResidualProvider;
import com.selritec.residual.result.CloudResult;
import com.selritec.cache.stats2.CacheStatsHelper;
import com.selritec.storage.CollectionJoiner;
import com.selritec.storage.StorageVolumes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All members are static, so every caller in the process shares one itemCache and one cloudEnabled
 * flag.
 */
public final class ResidualCache {
  /**
   * Remote replies, keyed as the RemoteQuery result map keys them; every read and write locks on
   * this map itself, and saveCacheToProvider empties it after persisting.
   */
  private static HashMap<String, CloudResult> itemCache = new HashMap<>();
  /**
   * Overwritten from the stats listener at the start of each queryItemsByDirAndTime call; when
   * true, the remote query receives the caller's original strings instead of the normalized keys.
   */
  public static boolean cloudEnabled = false;

  /**
   * Reads one held reply under the map lock and returns null when none is held for the key.
   */
  private static CloudResult getCachedItem(String relativePath) {
    CloudResult item = null;

    synchronized (itemCache) {
      item = itemCache.get(relativePath);
    }

    return item;
  }

  /**
   * Copies each held CloudResult into a provider row stamped with the current time in ut, the
   * column the lookup's freshness window filters on. Nothing is written when the cache is empty,
   * and the cache is cleared only after all rows are inserted.
   */
  public static void saveCacheToProvider(Context context) {
    Uri uri = ResidualProvider.getPathQueryUri(context);
    List<ContentValues> recordList = new ArrayList<>();

    synchronized (itemCache) {
      if (!itemCache.isEmpty()) {
        for (CloudResult item : itemCache.values()) {
          ContentValues row = new ContentValues();
          row.put("pathid", item.pathId);
          row.put("dir", item.dir);
          row.put("rescode", item.resCode);
          row.put("cleantype", item.cleanType);
          row.put("contenttype", item.contentType);
          row.put("cleanadv", item.cleanAdvice);
          row.put("dirs", item.dirs);
          row.put("pkgs", item.pkgs);
          row.put("repkgs", item.repkgs);
          row.put("langnamealert", item.langNameAlert);
          row.put("subdirs", item.subdirs);
          row.put("cleantime", item.cleanTime);
          row.put("suffixinfo", item.suffixInfo);
          row.put("unincleantime", item.uninstallCleanTime);
          row.put("ut", System.currentTimeMillis());

          recordList.add(row);

          // records are written in batches of 200
          if (recordList.size() % 200 == 0) {
            // With 450 held items, inserts fire after the 200th and the 400th row here, and the
            // last 50 go out in the flush after the loop.
            context.getContentResolver().bulkInsert(uri, recordList.toArray(new ContentValues[recordList.size()]));
            recordList.clear();
          }
        }

        if (!recordList.isEmpty()) {
          context.getContentResolver().bulkInsert(uri, recordList.toArray(new ContentValues[recordList.size()]));
          recordList.clear();
        }

        // Clearing happens while the lock is still held, so a reply added by another thread cannot
        // be dropped between the write and the clear.
        itemCache.clear();
      }
    }
  }

  /**
   * Runs the lookup with the default seven-day window and rekeys the result from normalized dir
   * keys to fullPath, which holds the caller's original string, so callers find rules by the same
   * strings they asked for. A null or empty lookup result is passed through as is.
   */
  private static HashMap<String, RuleDef> queryItemsByDir(Context context, Set<String> dirs) {
    HashMap<String, RuleDef> queryResult = queryItemsByDirAndTime(context, dirs, -1L);
    HashMap<String, RuleDef> fixedResult = new HashMap<>();

    if (queryResult == null || queryResult.isEmpty()) {
      return queryResult;
    } else {
      for (RuleDef row : queryResult.values()) {
        if (TextUtils.isEmpty(row.fullPath)) {
          throw new RuntimeException("no relatvie path for " + row);
        }

        fixedResult.put(row.fullPath, row);
      }

      return fixedResult;
    }
  }

  /**
   * A negative updateFreq selects seven days. Returns null for null or empty dirs, and also when a
   * needed remote query fails or answers nothing. Otherwise the map is keyed by normalized dir key
   * and holds provider rows (schemaVersion 3) plus remote rows (schemaVersion 1).
   */
  private static HashMap<String, RuleDef> queryItemsByDirAndTime(Context context, Set<String> dirs, long updateFreq) {
    if (updateFreq < 0) {
      // seven days
      updateFreq = 604800000L;
    }

    System.currentTimeMillis();

    // The flag is read before the empty check, so even a call that returns null refreshes it.
    cloudEnabled = CacheStatsHelper.getListener().useCloudResultPath();

    if (dirs == null || dirs.isEmpty()) {
      return null;
    }

    Set<String> macroPathSet = new HashSet<>();

    macroPathSet.addAll(dirs);

    Map<String, String> macroToCleartextPathMap = new HashMap<>();

    // Each input is decoded and re-encoded to get a normalized key, and the map goes from that key
    // back to the input; two inputs with the same normalized key collapse to one entry, and the
    // later one wins.
    for (String macroPath : macroPathSet) {
      String cleartextPath = CacheEntry.PathCodec.decode(macroPath);

      macroToCleartextPathMap.put(CacheEntry.PathCodec.encode(cleartextPath), macroPath);
    }

    macroPathSet.clear();
    // From here on the set holds normalized keys, which are what the provider's dir column is
    // matched against.
    macroPathSet.addAll(macroToCleartextPathMap.keySet());

    HashMap<String, RuleDef> result;

    /**
     * find in provider
     */

    String macroPathsCommaList = CollectionJoiner.join(macroPathSet, true);
    Uri uri = Uri.withAppendedPath(ResidualProvider.getContentUri(context), "pathquery");

    long endTime = System.currentTimeMillis();

    // Keeps rows whose ut lies in the half-open window (endTime - updateFreq, endTime]; with the
    // default, a row written eight days ago is ignored and its key falls through to the remote
    // query.
    String selection = "(" + "dir" + " in (" + macroPathsCommaList + ")) " +
      "and (" + "ut" + ">" + (endTime - updateFreq) + ") " +
      "and (" + "ut" + "<=" + endTime + ")";

    Cursor cursor = null;

    try {
      cursor = context.getContentResolver().query(uri, null, selection, null, null);
    } catch (Throwable e) {
      // a failed query is treated as no cached rows
    }

    result = new HashMap<>();

    if (cursor != null) {
      if (cursor.moveToFirst()) {
        do {
          int pathId = cursor.getInt(cursor.getColumnIndex("pathid"));
          String dir = cursor.getString(cursor.getColumnIndex("dir"));
          int resCode = cursor.getInt(cursor.getColumnIndex("rescode"));
          int cleanType = cursor.getInt(cursor.getColumnIndex("cleantype"));
          int contentType = cursor.getInt(cursor.getColumnIndex("contenttype"));
          int cleanAdvice = cursor.getInt(cursor.getColumnIndex("cleanadv"));
          String dirsValue = cursor.getString(cursor.getColumnIndex("dirs"));
          String pkgs = cursor.getString(cursor.getColumnIndex("pkgs"));
          String repkgs = cursor.getString(cursor.getColumnIndex("repkgs"));
          String langNameAlert = cursor.getString(cursor.getColumnIndex("langnamealert"));
          String subdirs = cursor.getString(cursor.getColumnIndex("subdirs"));
          int cleanTime = cursor.getInt(cursor.getColumnIndex("cleantime"));
          String suffixInfo = cursor.getString(cursor.getColumnIndex("suffixinfo"));
          int uninstallCleanTime = cursor.getInt(cursor.getColumnIndex("unincleantime"));

          RuleDef row = new RuleDef();

          row.pathId = pathId;
          row.dir = dir;
          row.resCode = resCode;
          row.cleanType = cleanType;
          row.contentType = contentType;
          row.cleanAdvice = cleanAdvice;
          row.dirsRaw = dirsValue;
          row.langCodes = pkgs;
          row.alias = repkgs;
          row.langNameAlert = langNameAlert;
          row.subdirsRaw = subdirs;
          row.cleanTime = cleanTime;
          row.note = suffixInfo;
          row.flags = uninstallCleanTime;

          // Rows are tied back to the caller's string through the normalized key; a row whose dir
          // is not in the map aborts the whole lookup with an exception.
          row.fullPath = macroToCleartextPathMap.get(row.dir);

          if (TextUtils.isEmpty(row.fullPath)) {
            throw new RuntimeException("can't find real dir map for " + row.dir);
          }

          // loaded from the local provider
          row.schemaVersion = 3;

          // The four parse calls work on the raw strings just copied into the row, so they must
          // come after the field assignments.
          row.parseDirs();
          row.parseLangSet();
          row.parseSubdirs();
          row.parseNameMapJson();

          result.put(row.dir, row);
        } while (cursor.moveToNext());
      }

      cursor.close();
    }

    /**
     * cloud query for the items not found in the provider
     */

    macroPathSet.removeAll(result.keySet());

    if (!macroPathSet.isEmpty()) {
      List<String> relativePathSet = new ArrayList<>();

      // With the cloud path enabled, the remote query is sent the caller's original strings;
      // otherwise it is sent the normalized keys.
      if (cloudEnabled) {
        for (String macroPath : macroPathSet) {
          String relativePath = macroToCleartextPathMap.get(macroPath);

          relativePathSet.add(relativePath);
        }
      } else {
        relativePathSet.addAll(macroPathSet);
      }

      Map<String, CloudResult> queryResultSet = null;

      synchronized (itemCache) {
        // Keys already held in itemCache are removed here, so if every missing key is held, no
        // remote call is made and the held replies are used instead.
        macroPathSet.removeAll(itemCache.keySet());
      }

      RemoteQuery query = new RemoteQuery();

      SystemClock.elapsedRealtime();

      if (!macroPathSet.isEmpty()) {
        try {
          Map<String, String> params =
                  ClientParamsBuilder.getInstance().buildParams(context);
          queryResultSet = query.query(relativePathSet, LocaleUtils.getLocaleTag(), params);
        } catch (Exception e) {
          // a failed cloud query is handled by the empty check below
        }

        // A failed or empty remote reply makes the whole call return null, including rows already
        // read from the provider.
        if (queryResultSet == null || queryResultSet.isEmpty()) {
          return null;
        }
      } else {
        queryResultSet = new HashMap<>();
      }

      List<CloudResult> nextQueryItems = new ArrayList<>();

      for (String relativePath : relativePathSet) {
        // Each requested path must be answered either by the new reply or by itemCache; any gap
        // throws rather than returning a partial result.
        CloudResult item = queryResultSet.get(relativePath);

        if (item == null) {
          item = ResidualCache.getCachedItem(relativePath);

          if (item == null) {
            throw new RuntimeException("no cloud result for " + relativePath + " / " + macroToCleartextPathMap.get(relativePath) + " / " +
              queryResultSet.size() + "/" + relativePathSet.size());
          }
        }

        nextQueryItems.add(item);
      }

      synchronized (itemCache) {
        // New replies are kept so that a later call can skip the remote query and
        // saveCacheToProvider can persist them.
        itemCache.putAll(queryResultSet);
      }

      for (CloudResult item : nextQueryItems) {
        RuleDef row = new RuleDef();

        row.pathId = item.pathId;
        row.dir = item.dir;
        row.resCode = item.resCode;
        row.cleanType = item.cleanType;
        row.contentType = item.contentType;
        row.cleanAdvice = item.cleanAdvice;
        row.dirsRaw = item.dirs;
        row.langCodes = item.pkgs;
        row.alias = item.repkgs;
        row.langNameAlert = item.langNameAlert;
        row.localizedNames = item.localizedNames;
        row.subdirsRaw = item.subdirs;
        row.cleanTime = item.cleanTime;
        row.note = item.suffixInfo;
        row.flags = item.uninstallCleanTime;

        // fullPath is looked up by the reply's dir, so the reply must carry the normalized key in
        // dir even when the query was sent the original strings; otherwise this throws.
        row.fullPath = macroToCleartextPathMap.get(row.dir);

        if (TextUtils.isEmpty(row.fullPath)) {
          throw new RuntimeException("can't find real dir map for " + row.dir);
        }

        // replied by the cloud query
        row.schemaVersion = 1;

        row.parseDirs();
        row.parseLangSet();
        row.parseSubdirs();
        row.parseNameMapJson();

        result.put(row.dir, row);
      }

      queryResultSet.clear();

      System.currentTimeMillis();
    }

    return result;
  }

  /**
   * Returns null for null input or when nothing is found; otherwise it returns the rules found,
   * except those with resCode 7, in HashMap iteration order. Each path is passed to the lookup
   * unchanged.
   */
  public static List<RuleDef> getItems(Context context, String[] relativePathArray) {
    if (relativePathArray == null) {
      return null;
    }

    Map<String, String> hashedToRelativePath = new HashMap<>();
    Set<String> relativePaths = new HashSet<>();

    for (int i = 0; i < relativePathArray.length; i++) {
      String macroPath = CacheKeyHasher.hash(relativePathArray[i]);

      hashedToRelativePath.put(macroPath, relativePathArray[i]);
      relativePaths.add(relativePathArray[i]);
    }

    List<RuleDef> result = new ArrayList<>();

    HashMap<String, RuleDef> queryResult = queryItemsByDir(context, relativePaths);

    if (queryResult == null || queryResult.isEmpty()) {
      result = null;
    } else {
      for (String relativePath : queryResult.keySet()) {
        RuleDef item = queryResult.get(relativePath);

        if (item == null) {
          throw new RuntimeException("no cloud item for " + relativePath);
        }

        // Rules with resCode 7 are left out here; collectChildItems likewise detaches such rules
        // from their parent instead of expanding them.
        if (item.resCode != 7) {
          result.add(item);
        }
      }
    }

    return result;
  }

  /**
   * Returns the list it was given once every level has been filled in, or null when the input is
   * empty or any level's field lookup fails. The children found are reachable through each rule's
   * children list, not through the returned list.
   */
  public static List<RuleDef> expandItems(Context context, StorageVolumes.VolumeInfo volumeInfo, List<RuleDef> rules) {
    if (rules == null || rules.isEmpty()) {
      return null;
    }

    List<RuleDef> children2expand = new ArrayList<>();

    children2expand.addAll(rules);

    Set<String> children2sync = new HashSet<>();
    boolean successfulGotChildren = true;

    // Each pass expands one level of children and fetches their rule fields; the loop ends when no
    // new children remain or a fetch fails. Rules without children on disk need no fetch.
    do {
      if (children2expand.isEmpty()) {
        successfulGotChildren = true;

        break;
      }

      // children2sync is not reset between passes, so each sync checks that every child path found
      // so far, in this pass and earlier ones, resolves.
      children2expand = collectChildItems(volumeInfo, children2expand, children2sync);
      // An empty path set counts as success with no lookup, so the loop runs again and exits at
      // the empty-frontier check above.
      successfulGotChildren = children2sync.isEmpty() || syncItemFields(context, children2sync, children2expand);
    } while (successfulGotChildren);

    if (successfulGotChildren) {
      for (RuleDef item : rules) {
      }
    } else {
      rules = null;
    }

    return rules;
  }

  /**
   * Builds the lookup key of a child directory under the given parent path.
   */
  private static String buildSubdirKey(String parentFullPath, String dirName) {
    // A path made only of slashes, such as "/", splits to an empty array, and the bare dirName is
    // returned.
    String[] pathArray = parentFullPath.split("/");

    if (pathArray == null || pathArray.length == 0) {
      return dirName;
    }

    StringBuilder sb = new StringBuilder();

    // Parents with three or more segments get the normalized parent path plus "/" and dirName;
    // shorter ones get each segment hashed and joined with "+". For example, "a/b" with "c" gives
    // hash(a)+"+"+hash(b)+"+c".
    if (pathArray.length > 2) {
      String cleartextPath = CacheEntry.PathCodec.decode(parentFullPath);

      sb.append(CacheEntry.PathCodec.encode(cleartextPath));
      sb.append("/").append(dirName);
    } else {
      for (int i = 0; i < pathArray.length; i++) {
        if (i != 0) {
          sb.append("+");
        }

        sb.append(CacheKeyHasher.hash(pathArray[i]));
      }

      sb.append("+").append(dirName);
    }

    return sb.toString();
  }

  /**
   * Builds the next level of child rules from each parent's dirs, adds the fullPath of each child
   * found on disk to childItemPaths for the later field lookup, and resolves each parent's
   * subdirs. Parents with resCode 7 are detached from their own parent and produce no children.
   */
  private static List<RuleDef> collectChildItems(StorageVolumes.VolumeInfo volumeInfo, List<RuleDef> parentItems, Set<String> childItemPaths) {
    List<RuleDef> childItems = new ArrayList<>();
    Iterator<RuleDef> iterator = parentItems.iterator();
    HashMap<String, String> pathMap = new HashMap<>();

    while (iterator.hasNext()) {
      RuleDef rule = iterator.next();

      if (rule.resCode == 7) {
        if (rule.parent != null) {
          if (rule.parent.children != null) {
            rule.parent.children.remove(rule);
          }
        }
      } else {
        if (TextUtils.isEmpty(rule.fullPath)) {
          throw new RuntimeException("dao.relativePath is empty " + rule);
        }

        // absolutePath is the volume path joined to fullPath with a trailing slash; the child and
        // subdir paths below are built the same way.
        rule.absolutePath = PathUtils.addTrailingSlash(volumeInfo.path + rule.fullPath);

        // pathMap is rebuilt for each parent, so templates are resolved only against that parent's
        // own segment names and, for short paths, its directory listing.
        buildPathMap(rule.fullPath, rule.absolutePath, pathMap);

        if (rule.dirs != null && !rule.dirs.isEmpty()) {
          for (String macroDir : rule.dirs) {
            if (".".equals(macroDir) || "..".equals(macroDir)) {
              continue;
            }

            RuleDef childRule = new RuleDef();

            // For resCode 5 the child's key is the normalized parent/child path; for other codes
            // it is built by buildSubdirKey.
            if (rule.resCode == 5) {
              String childFullPath = rule.fullPath + "/" + macroDir;

              childRule.dir = CacheEntry.PathCodec.encode(CacheEntry.PathCodec.decode(childFullPath));
            } else {
              childRule.dir = ResidualCache.buildSubdirKey(rule.fullPath, macroDir);
            }

            childRule.parent = rule;

            ResidualDao.PathTemplate pathTemplate = ResidualDao.PathTemplate.fromTemplate(childRule.dir);

            // A template that cannot be resolved against this parent's names yields an empty path,
            // and that child is skipped.
            String fullPath = pathTemplate.resolvePath(pathMap);

            if (TextUtils.isEmpty(fullPath)) {
              continue;
            }

            childRule.fullPath = fullPath;
            childRule.absolutePath = PathUtils.addTrailingSlash(volumeInfo.path + childRule.fullPath);

            // The children list is created even when no child turns out to exist on disk.
            if (childRule.parent.children == null) {
              childRule.parent.children = new ArrayList<>();
            }

            // Only children present on the volume become part of the tree and of the next pass.
            if (new File(childRule.absolutePath).exists()) {
              childItemPaths.add(childRule.fullPath);

              childRule.parent.children.add(childRule);
              childItems.add(childRule);
            }
          }
        }

        resolveSubdirs(volumeInfo, rule, pathMap);
      }
    }

    return childItems;
  }

  /**
   * Looks up rules for all collected child paths and copies their fields, including the parsed
   * dirs, subdirs and langSet, onto each child only if every path got a rule. If any path is
   * missing, no child is changed and false is returned. The copied dir replaces the key computed
   * during collection.
   */
  private static boolean syncItemFields(Context context, Set<String> childItemPaths, List<RuleDef> childItems) {
    boolean successfulAbsorbed = false;

    HashMap<String, RuleDef> rules = queryItemsByDir(context, childItemPaths);

    if (rules != null && rules.keySet().containsAll(childItemPaths)) {
      for (RuleDef childRule : childItems) {
        RuleDef infoSource = rules.get(childRule.fullPath);

        childRule.pathId = infoSource.pathId;
        childRule.dir = infoSource.dir;
        childRule.resCode = infoSource.resCode;
        childRule.cleanType = infoSource.cleanType;
        childRule.contentType = infoSource.contentType;
        childRule.cleanAdvice = infoSource.cleanAdvice;
        childRule.dirsRaw = infoSource.dirsRaw;
        childRule.langCodes = infoSource.langCodes;
        childRule.alias = infoSource.alias;
        childRule.langNameAlert = infoSource.langNameAlert;
        childRule.localizedNames = infoSource.localizedNames;
        childRule.subdirsRaw = infoSource.subdirsRaw;
        childRule.cleanTime = infoSource.cleanTime;
        childRule.note = infoSource.note;
        childRule.flags = infoSource.flags;

        childRule.schemaVersion = infoSource.schemaVersion;
        childRule.dirs = infoSource.dirs;
        childRule.subdirs = infoSource.subdirs;
        childRule.langSet = infoSource.langSet;
      }

      successfulAbsorbed = true;
    }

    return successfulAbsorbed;
  }

  /**
   * Clears and refills the caller's map from the hash of each path segment to the segment itself;
   * for example, "a/b" gives hash(a) to a and hash(b) to b. The same map object is returned.
   */
  private static HashMap<String, String> buildPathMap(String fullPath, String absolutePath, HashMap<String, String> pathMap) {
    pathMap.clear();

    String[] tmp = fullPath.split("/");

    if (tmp != null && tmp.length > 0) {
      for (int i = 0; i < tmp.length; i++) {
        pathMap.put(CacheKeyHasher.hash(tmp[i]), tmp[i]);
      }
    }

    // When the path has fewer than two segments, the names of entries found by scanning the
    // directory on disk are also added under their hashes.
    if (tmp.length < 2) {
      File searchDir = new File(absolutePath);
      String[] subDirs = FileScanUtils.scanFiles(searchDir);

      if (subDirs != null && subDirs.length > 0) {
        for (int i = 0; i < subDirs.length; i++) {
          pathMap.put(CacheKeyHasher.hash(subDirs[i]), subDirs[i]);
        }
      }
    }

    return pathMap;
  }

  /**
   * Resolves each subdir's dirName against pathMap, storing the relative result in langCode and
   * the absolute path in suffix and pkgName. Entries that do not resolve or do not exist on disk
   * are removed from the rule.
   */
  private static void resolveSubdirs(StorageVolumes.VolumeInfo volumeInfo, RuleDef rule, HashMap<String, String> pathMap) {
    if (rule.subdirs != null && !rule.subdirs.isEmpty()) {
      Iterator<RuleDef.SubDir> subdirIterator = rule.subdirs.iterator();

      while (subdirIterator.hasNext()) {
        RuleDef.SubDir subdir = subdirIterator.next();

        // Entries whose langCode is already set are left untouched; this method itself sets
        // langCode, so a repeated pass does not redo the entries it has resolved.
        if (!TextUtils.isEmpty(subdir.langCode)) {
          continue;
        }

        if (TextUtils.isEmpty(subdir.dirName)) {
          throw new RuntimeException("subdirs for " + rule.dir + " is illegal");
        }

        ResidualDao.PathTemplate pathTemplate = ResidualDao.PathTemplate.fromTemplate(subdir.dirName);

        String fullPath = pathTemplate.resolvePath(pathMap);

        // langCode and suffix are written before the empty check, but an entry whose path does not
        // resolve is removed right after.
        subdir.langCode = fullPath;
        subdir.suffix = PathUtils.addTrailingSlash(volumeInfo.path + fullPath);

        if (TextUtils.isEmpty(fullPath)) {
          subdirIterator.remove();
        } else {
          subdir.pkgName = PathUtils.addTrailingSlash(volumeInfo.path + fullPath);

          File file = new File(subdir.pkgName);

          if (!file.exists()) {
            subdirIterator.remove();
          }
        }
      }
    }
  }
}
