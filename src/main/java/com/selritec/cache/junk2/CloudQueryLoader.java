package com.selritec.cache.junk2;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.selritec.cache.abbrev.CacheEntry;
import com.selritec.cache.cloud.client.ApiRequest;
import com.selritec.cache.cloud.client.ClientParamsBuilder;
import com.selritec.cache.cloud.client.CloudRequestClient;
import com.selritec.cache.hash.CacheIdHasher;
import com.selritec.cache.provider.PkgCacheProvider;
import com.selritec.cache.stats2.CacheStatsHelper;
import com.selritec.cache.util.LocaleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the cleaner cloud for the cache paths of packages, and saves an answer into the
 * PkgCacheProvider tables so that CacheInfoLoader finds it later.
 * Request: {p:locale, o:[package names], t:expire ms, ...client params}. Reply: {error_code,
 * o:[{n:package, a:pathid, t:pathtype, p:path, c:cleantype, l:cleanlevel, v:cleanadv, r:cleanpro,
 * d:langnamedesc, f:cloud flag}]}.
 */
public final class CloudQueryLoader {

    /** Null when there is no cloud URL, the request fails or the reply carries an error. */
    public static PkgPathResult query(Context context, List<String> pkgs, long expire) {
        String url = CacheStatsHelper.getListener().getCloudScanUrl();
        if (TextUtils.isEmpty(url) || pkgs == null || pkgs.isEmpty()) {
            return null;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("p", LocaleUtils.getLocaleTag());
            body.put("o", new JSONArray(pkgs));
            body.put("t", expire);
            for (Map.Entry<String, String> e : ClientParamsBuilder.getInstance().buildParams(context).entrySet()) {
                body.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            ApiRequest.Builder builder = new ApiRequest.Builder().setUrl(url);
            builder.body = body.toString();
            String reply = CloudRequestClient.getInstance().send(builder.build());
            if (TextUtils.isEmpty(reply)) {
                return null;
            }
            JSONObject json = new JSONObject(reply);
            if (json.optInt("error_code", -1) != 0) {
                return null;
            }
            PkgPathResult result = new PkgPathResult();
            result.status = 2;
            result.entries = new ArrayList<>();
            result.entriesByName = new HashMap<>();
            result.pkgIds = new HashSet<>();
            result.abbrevs = new HashSet<>();
            for (String pkg : pkgs) {
                result.pkgIds.add(CacheIdHasher.hashToLong(pkg));
            }
            JSONArray items = json.optJSONArray("o");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject o = items.getJSONObject(i);
                CacheEntry entry = new CacheEntry();
                entry.pkgName = o.optString("n");
                entry.pkgId = CacheIdHasher.hashToLong(entry.pkgName);
                entry.pathId = o.optLong("a");
                entry.pathType = o.optInt("t");
                entry.path = o.optString("p");
                entry.cleanType = o.optInt("c");
                entry.cleanLevel = o.optInt("l");
                entry.cleanAdv = o.optInt("v");
                entry.cleanPro = o.optInt("r");
                entry.langNameDesc = o.optString("d");
                entry.cloudFlag = o.optInt("f");
                entry.type = 2;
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
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /** Stores the packages (stamped now) and their paths in the provider, replacing older paths. */
    public static void load(Context context, PkgPathResult result) {
        long now = System.currentTimeMillis();
        if (result.pkgIds != null) {
            for (Long pkgId : result.pkgIds) {
                context.getContentResolver().delete(PkgCacheProvider.getTableUri(context, 100),
                        "pkgid=?", new String[]{String.valueOf(pkgId)});
                ContentValues v = new ContentValues();
                v.put("pkgid", pkgId);
                v.put("ut", now);
                v.put("stat", 0);
                if (context.getContentResolver().insert(PkgCacheProvider.getTableUri(context, 102), v) == null) {
                    context.getContentResolver().update(PkgCacheProvider.getTableUri(context, 102), v,
                            "pkgid=?", new String[]{String.valueOf(pkgId)});
                }
            }
        }
        if (result.entries == null || result.entries.isEmpty()) {
            return;
        }
        List<ContentValues> rows = new ArrayList<>();
        for (CacheEntry entry : result.entries) {
            ContentValues v = new ContentValues();
            v.put("pathtype", entry.pathType);
            v.put("pathid", entry.pathId);
            v.put("path", entry.rule != null ? entry.rule : entry.path);
            v.put("cleantype", entry.cleanType);
            v.put("cleanlevel", entry.cleanLevel);
            v.put("pkgid", entry.pkgId);
            v.put("cleanadv", entry.cleanAdv);
            v.put("cleanpro", entry.cleanPro);
            v.put("langdesc", entry.langNameDesc);
            rows.add(v);
        }
        context.getContentResolver().bulkInsert(PkgCacheProvider.getTableUri(context, 100),
                rows.toArray(new ContentValues[rows.size()]));
    }
}
