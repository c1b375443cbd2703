package com.selritec.cache.junk2;

import android.content.Context;
import android.database.Cursor;

import com.selritec.cache.abbrev.CacheEntry;
import com.selritec.cache.hash.CacheIdHasher;
import com.selritec.cache.provider.PkgCacheProvider;
import com.selritec.cache.stats2.CacheStatsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Reads the cloud answers that CloudQueryLoader.load saved in the PkgCacheProvider: the paths of
 * the requested packages whose pkg row is younger than the package cache expiry.
 */
public final class CacheInfoLoader {

    public static PkgPathResult loadCacheInfo(Context context, List<String> pkgs) {
        if (pkgs == null || pkgs.isEmpty()) {
            return null;
        }
        Map<Long, String> names = new HashMap<>();
        for (String pkg : pkgs) {
            long id = CacheIdHasher.hashToLong(pkg);
            if (id != 0) {
                names.put(id, pkg);
            }
        }
        long oldest = System.currentTimeMillis() - CacheStatsHelper.getListener().getPackageCacheExpire();
        PkgPathResult result = new PkgPathResult();
        result.status = 2;
        result.entries = new ArrayList<>();
        result.entriesByName = new HashMap<>();
        result.pkgIds = new HashSet<>();
        result.abbrevs = new HashSet<>();
        Cursor pkgCur = context.getContentResolver().query(PkgCacheProvider.getTableUri(context, 102),
                new String[]{"pkgid"}, "ut>?", new String[]{String.valueOf(oldest)}, null);
        if (pkgCur != null) {
            while (pkgCur.moveToNext()) {
                long id = pkgCur.getLong(0);
                if (names.containsKey(id)) {
                    result.pkgIds.add(id);
                }
            }
            pkgCur.close();
        }
        for (Long pkgId : result.pkgIds) {
            Cursor cur = context.getContentResolver().query(PkgCacheProvider.getTableUri(context, 100),
                    new String[]{"pathid", "pathtype", "path", "cleantype", "cleanlevel", "cleanadv", "cleanpro", "langdesc"},
                    "pkgid=?", new String[]{String.valueOf(pkgId)}, null);
            if (cur == null) {
                continue;
            }
            while (cur.moveToNext()) {
                CacheEntry entry = new CacheEntry();
                entry.pathId = cur.getLong(0);
                entry.pathType = cur.getInt(1);
                entry.path = cur.getString(2);
                entry.cleanType = cur.getInt(3);
                entry.cleanLevel = cur.getInt(4);
                entry.cleanAdv = cur.getInt(5);
                entry.cleanPro = cur.getInt(6);
                entry.langNameDesc = cur.getString(7);
                entry.pkgId = pkgId;
                entry.pkgName = names.get(pkgId);
                entry.type = 2;
                entry.localFlag = 1;
                entry.codec = CacheEntry.PathCodec.parse(entry.path);
                if (entry.codec == null) {
                    continue;
                }
                entry.prepare();
                result.entries.add(entry);
                List<CacheEntry> list = result.entriesByName.get(entry.pkgName);
                if (list == null) {
                    list = new ArrayList<>();
                    result.entriesByName.put(entry.pkgName, list);
                }
                list.add(entry);
            }
            cur.close();
        }
        return result;
    }
}
