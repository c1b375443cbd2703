/*
 * Looks up cache path rules for a list of package names. Each name is hashed to a numeric id, and
 * ids already present in the provider's pkg table are dropped. The rest are looked up in a local
 * SQLite database, where pathinfo rows are joined to their package and directory text. Every row
 * whose path parses becomes a CacheEntry, grouped by package name. The abbreviation ids and dirmd5
 * ids referenced by those entries are then resolved in batches of 200. The resolved values are
 * written back, and each entry's path is rebuilt before everything is packed into a PkgPathResult.
 */
package com.selritec.cache.junk2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.selritec.cache.abbrev.AbbrevRecord;
import com.selritec.cache.abbrev.CacheEntry;
import com.selritec.cache.provider.PkgCacheProvider;
import com.selritec.cache.hash.CacheIdHasher;
import com.selritec.database.SafeDatabase;
import com.selritec.database.archive.PkgCacheFiles;
import com.selritec.storage.CollectionJoiner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PkgPathLoader {
    /**
     * Returns null for a null or empty list, when extractIfNeeded yields an empty database name,
     * or when the main path query returns no cursor; otherwise status is 2.
     */
    public static PkgPathResult queryPathInfos(final Context context, final List<String> pkgs) {
        System.currentTimeMillis();
        Map<String, String> pkgHashMap = new HashMap<>();
        if (pkgs == null || pkgs.isEmpty()) {
            return null;
        } else {
            Set<Long> pkgIds = new HashSet<>();
            List<String> localPkgs = new ArrayList<>();
            // Works on a copy, so removing matched names further down leaves the caller's list
            // untouched.
            localPkgs.addAll(pkgs);
            for (String pkg : localPkgs) {
                if (!TextUtils.isEmpty(pkg)) {
                    // A hash of 0 is treated as invalid and skipped. The map key is the decimal
                    // string of the id because rows are later matched with String.valueOf of the
                    // cursor's pkgid.
                    long newPkgId = CacheIdHasher.hashToLong(pkg);
                    if (newPkgId != 0) {
                        pkgHashMap.put(String.valueOf(newPkgId), pkg);
                        pkgIds.add(newPkgId);
                    }
                }
            }
            // Builds the text placed inside the SQL in (...) clause from the hashed ids.
            String pkgIdsInWhere = CollectionJoiner.join(pkgIds, false);
            Set<Long> foundPids = new HashSet<>();
            Uri pkgUri = PkgCacheProvider.getContentUri(context);
            Uri pkgAuthorUri = Uri.withAppendedPath(pkgUri, "pkg");
            Cursor pkgCur = context.getContentResolver().query(pkgAuthorUri, null, "pkgid in (" + pkgIdsInWhere + ")", null, null);
            if (pkgCur != null) {
                if (pkgCur.moveToFirst()) {
                    do {
                        long cursorPackageId = pkgCur.getLong(pkgCur.getColumnIndex("pkgid"));
                        foundPids.add(cursorPackageId);
                    } while (pkgCur.moveToNext());
                }
                pkgCur.close();
            }
            PkgPathResult result;
            // Ids the provider already knows are removed, so only unknown ids reach the local
            // database and end up in result.pkgIds.
            pkgIds.removeAll(foundPids);
            // When every id was found, the result has status 2 but entries, pkgIds, entriesByName
            // and abbrevs stay null.
            if (pkgIds.isEmpty()) {
                result = new PkgPathResult();
                result.status = 2;
            } else {
                String dbName = PkgCacheFiles.pkgCache.extractIfNeeded(context);
                if (TextUtils.isEmpty(dbName)) {
                    return null;
                }


                String pidsInSql = CollectionJoiner.join(pkgIds, false);

                SafeDatabase database = new SafeDatabase(context, dbName);

                // pathinfo.pkgid points at pkg._id, and the row reports pkg.pkgid, the hashed id,
                // so it can be mapped back to a name. pathinfo.path here is still an id into
                // pathdata.
                String pathInfoSql = "select pathinfo.pathid as pathid,pathinfo.pathtype as pathtype,pathinfo.path" +
                        " as path,pathinfo.cleantype as cleantype,pathinfo.cleanlevel as cleanlevel," +
                        "pathinfo.cleanadv as cleanadv,pathinfo.cleanpro as cleanpro,pathinfo.langnamedesc as langnamedesc,pkg.pkgid as pkgid " +
                        " from pathinfo left join pkg on pathinfo.pkgid=pkg._id where pkg.pkgid in (" + pidsInSql + ")";

                // Swaps the pathdata id for pathdata.dir as the path. Because of the left join,
                // path is null when no pathdata row matches.
                String sql = "select pathinfo2.pathid as pathid,pathinfo2.pathtype as pathtype,pathdata.dir as path,pathinfo2.cleantype as cleantype," +
                        "pathinfo2.cleanlevel as cleanlevel,pathinfo2.cleanadv as cleanadv,pathinfo2.cleanpro as cleanpro," +
                        "pathinfo2.langnamedesc as langnamedesc,pathinfo2.pkgid as pkgid from (" + pathInfoSql + ") as pathinfo2 " +
                        "left join pathdata on pathinfo2.path=pathdata._id";

                Set<Long> pkgAbbrevs = new HashSet<>();
                Set<String> md5s = new HashSet<>();
                List<CacheEntry> entryList = new ArrayList<>();
                Map<Long, String> abbrevHash = new HashMap<>();
                HashMap<String, List<CacheEntry>> entryHashByPkgName = new HashMap<>();
                Cursor cur = database.query(sql);
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            CacheEntry infoItem = new CacheEntry();
                            long cursorPathId = cur.getLong(cur.getColumnIndex("pathid"));
                            int cursorPathType = cur.getInt(cur.getColumnIndex("pathtype"));
                            String cursorPath = cur.getString(cur.getColumnIndex("path"));
                            int cursorCleanType = cur.getInt(cur.getColumnIndex("cleantype"));
                            int cursorCleanLevel = cur.getInt(cur.getColumnIndex("cleanlevel"));
                            int adv = cur.getInt(cur.getColumnIndex("cleanadv"));
                            int pro = cur.getInt(cur.getColumnIndex("cleanpro"));
                            String nameDesc = cur.getString(cur.getColumnIndex("langnamedesc"));

                            long cursorPkgId = cur.getLong(cur.getColumnIndex("pkgid"));
                            infoItem.pathId = cursorPathId;
                            infoItem.pathType = cursorPathType;
                            infoItem.path = cursorPath;
                            infoItem.cleanType = cursorCleanType;
                            infoItem.cleanLevel = cursorCleanLevel;
                            infoItem.cleanAdv = adv;
                            infoItem.cleanPro = pro;
                            infoItem.langNameDesc = nameDesc;
                            infoItem.pkgId = cursorPkgId;
                            String pkgNamePidStr = String.valueOf(cursorPkgId);
                            // Can be null if the hashed id is not in the map; HashMap then groups
                            // such entries under a null key.
                            String pkgNamePid = pkgHashMap.get(pkgNamePidStr);
                            infoItem.pkgName = pkgNamePid;

                            String _item_path = infoItem.path;
                            int _path_type = infoItem.pathType;
                            // Rows whose path does not parse into a codec are dropped entirely and
                            // appear in no collection.
                            infoItem.codec = CacheEntry.PathCodec.parse(_item_path);
                            if (infoItem.codec != null) {
                                // prepare() is called before abbrevRecords and the codec fields
                                // are read below.
                                infoItem.prepare();
                                localPkgs.remove(infoItem.pkgName);

                                List<CacheEntry> pathIds = entryHashByPkgName.get(infoItem.pkgName);
                                if (pathIds == null) {
                                    pathIds = new ArrayList<>();
                                    entryHashByPkgName.put(infoItem.pkgName, pathIds);
                                }
                                pathIds.add(infoItem);
                                entryList.add(infoItem);
                                // Only ids are gathered here; the abbreviation text is filled in
                                // after the batched query_abbrev lookups.
                                if (infoItem.abbrevRecords != null) {
                                    for (String abbrevKey : infoItem.abbrevRecords.keySet()) {
                                        pkgAbbrevs.add(infoItem.abbrevRecords.get(abbrevKey).id);
                                    }
                                }
                                // At this point first and second hold dirmd5 row ids, which are
                                // used in an in (...) clause against dirmd5._id and swapped for
                                // md5 text later.
                                if (infoItem.codec != null) {
                                    if (!TextUtils.isEmpty(infoItem.codec.first)) {
                                        md5s.add(infoItem.codec.first);
                                    }
                                    if (!TextUtils.isEmpty(infoItem.codec.second)) {
                                        md5s.add(infoItem.codec.second);
                                    }
                                }
                            }
                        } while (cur.moveToNext());
                    }
                    cur.close();
                } else {
                    return null;
                }
                System.currentTimeMillis();

                /**
                 *  cursor largest data for 200 once
                 */
                int totalAbbrev = pkgAbbrevs.size();
                // Counts ids as they are added, so a query fires at each multiple of 200 and at
                // the last id. With 450 ids, queries run after 200, 400 and 450; with none,
                // nothing runs.
                int __real_abbr_count = 0;
                Set<Long> tempAbbrevId = new HashSet<>();
                for (long abbr : pkgAbbrevs) {
                    __real_abbr_count++;
                    tempAbbrevId.add(abbr);
                    // Keeps adding ids until a full batch or the final id is reached.
                    if (__real_abbr_count % 200 != 0 && __real_abbr_count < totalAbbrev) {
                        continue;
                    }
                    String ids = CollectionJoiner.join(tempAbbrevId, false);
                    tempAbbrevId.clear();
                    if (!TextUtils.isEmpty(ids)) {
                        // Results are keyed by numeric _id, matching the AbbrevRecord.id values
                        // collected earlier.
                        Cursor cur1 = database.query("select _id,abbrev from query_abbrev where _id in (" + ids + ")");
                        if (cur1 != null) {
                            if (cur1.moveToFirst()) {
                                do {
                                    long id = cur1.getLong(cur1.getColumnIndex("_id"));
                                    String avbs = cur1.getString(cur1.getColumnIndex("abbrev"));
                                    abbrevHash.put(id, avbs);
                                } while (cur1.moveToNext());
                            }
                            cur1.close();
                        }
                    }
                }

                /**
                 *  cursor largest data for 200 once
                 */
                Set<String> md5_ids = new HashSet<>();
                // Keyed by the string form of _id, because the codec fields it is matched against
                // are strings.
                Map<String, String> md5hash = new HashMap<>();
                int total_md5_ids = md5s.size();
                int seek = 0;
                // The same batching as above: 201 ids give one query of 200 and one of 1.
                for (String mid : md5s) {
                    if (!TextUtils.isEmpty(mid)) {
                        md5_ids.add(mid);
                        seek++;
                        if (seek % 200 == 0 || seek >= total_md5_ids) {
                            String ids = CollectionJoiner.join(md5_ids, false);
                            md5_ids.clear();
                            if (!TextUtils.isEmpty(ids)) {
                                Cursor cur1 = database.query("select * from dirmd5 where _id in (" + ids + ")");
                                if (cur1 != null) {
                                    if (cur1.moveToFirst()) {
                                        do {
                                            long id = cur1.getLong(cur1.getColumnIndex("_id"));
                                            String md5 = cur1.getString(cur1.getColumnIndex("md5"));
                                            md5hash.put(String.valueOf(id), md5);
                                        } while (cur1.moveToNext());
                                    }
                                    cur1.close();
                                }
                            }
                        }
                    }
                }

                // Gathers every resolved abbreviation across all entries. An id missing from
                // abbrevHash sets the record's abbrev to null, and null is then added to this set.
                final Set<String> abbrevs = new HashSet<>();
                for (CacheEntry pathInfoItem : entryList) {
                    if (pathInfoItem.abbrevRecords != null) {
                        for (String abbrkey : pathInfoItem.abbrevRecords.keySet()) {
                            AbbrevRecord abb = pathInfoItem.abbrevRecords.get(abbrkey);
                            String avbs = abbrevHash.get(abb.id);
                            AbbrevRecord __abb = pathInfoItem.abbrevRecords.get(abbrkey);
                            __abb.abbrev = avbs;
                            if (!abbrevs.contains(__abb.abbrev)) {
                                abbrevs.add(__abb.abbrev);
                            }
                        }
                    }
                    if (pathInfoItem.codec != null) {
                        /**
                         * 把 dirmd5 的 id 替换成 md5 值
                         */
                        if (!TextUtils.isEmpty(pathInfoItem.codec.first)) {
                            // The id is replaced only when a non-empty md5 was found; otherwise
                            // the original id text stays in place.
                            String abbrevMd5 = md5hash.get(pathInfoItem.codec.first);
                            if (!TextUtils.isEmpty(abbrevMd5)) {
                                pathInfoItem.codec.first = abbrevMd5;
                            }
                        }
                        if (!TextUtils.isEmpty(pathInfoItem.codec.second)) {
                            String abbrevMd5 = md5hash.get(pathInfoItem.codec.second);
                            if (!TextUtils.isEmpty(abbrevMd5)) {
                                pathInfoItem.codec.second = abbrevMd5;
                            }
                        }
                        // rebuild the path as first[+second[+third]][//suffix]
                        CacheEntry.PathCodec codec = pathInfoItem.codec;
                        // With first "a", second "b", third "c" and suffix "s", this gives
                        // "a+b+c//s". third is dropped when second is empty, and an empty first
                        // gives a null path.
                        String fullPath;
                        if (codec == null) {
                            fullPath = null;
                        } else {
                            StringBuilder builder = new StringBuilder();
                            if (TextUtils.isEmpty(codec.first)) {
                                fullPath = null;
                            } else {
                                builder.append(codec.first);
                                if (!TextUtils.isEmpty(codec.second)) {
                                    builder.append("+");
                                    builder.append(codec.second);
                                    if (!TextUtils.isEmpty(codec.third)) {
                                        builder.append("+");
                                        builder.append(codec.third);
                                    }
                                }
                                if (!TextUtils.isEmpty(codec.suffix)) {
                                    builder.append("//");
                                    builder.append(codec.suffix);
                                }
                                fullPath = builder.toString();
                            }
                        }
                        pathInfoItem.path = fullPath;
                        // prepare() runs again so the entry works from the rebuilt path rather
                        // than the parsed one.
                        pathInfoItem.prepare();
                    }
                }
                System.currentTimeMillis();
                System.currentTimeMillis();
                database.close();
                result = new PkgPathResult();
                result.status = 2;
                result.entries = entryList;
                // Holds only ids missing from the provider's pkg table, whether or not the local
                // database had rows for them.
                result.pkgIds = pkgIds;
                result.entriesByName = entryHashByPkgName;
                result.abbrevs = abbrevs;
            }
            return result;
        }
    }
}
