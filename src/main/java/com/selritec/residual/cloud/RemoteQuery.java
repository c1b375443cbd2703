/*
 * Sends a list of path strings to a cloud endpoint as one JSON request and turns the reply into
 * CloudResult objects keyed by those same strings. query builds the body with keys "p", "o" and
 * "y" plus any extra fields from the caller. It posts the body through the shared
 * CloudRequestClient to the URL the stats listener gives, and hands a non-empty reply to parse.
 * parse reads the reply array by position, so item i of the reply describes list.get(i) of the
 * request.
 */
package com.selritec.residual.cloud;

import android.os.SystemClock;
import android.text.TextUtils;

import com.selritec.cache.cloud.client.ApiRequest;
import com.selritec.cache.cloud.client.CloudRequestClient;
import com.selritec.residual.model.CacheEntry;
import com.selritec.residual.result.CloudResult;
import com.selritec.residual.scan.ResidualCache;
import com.selritec.cache.stats2.CacheStatsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteQuery {

    public static Map<String, CloudResult> query(List<String> list, String str, Map<String, String> map) throws Exception {
        CloudRequestClient instance = CloudRequestClient.getInstance();
        JSONArray jSONArray = new JSONArray(list);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("p", str);
        jSONObject.put("o", jSONArray);
        // "y" is 2 or 1 depending on whether the stats listener reports useCloudResultPath().
        jSONObject.put("y", CacheStatsHelper.getListener().useCloudResultPath() ? 2 : 1);
        // Extra fields are put after p, o and y, so a map key equal to one of those names replaces
        // that value; a null value is sent as an empty string.
        if (!(map == null || map.isEmpty())) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String str2 = (String) entry.getKey();
                String str3 = (String) entry.getValue();
                if (str3 == null) {
                    str3 = "";
                }
                jSONObject.put(str2, str3);
            }
        }
        String jSONObject2 = jSONObject.toString();
        SystemClock.elapsedRealtime();
        String url = CacheStatsHelper.getListener().getCloudResultUrl();
        ApiRequest.Builder builder = new ApiRequest.Builder().setUrl(url);
        builder.body = jSONObject2;
        String send = instance.send(builder.build());
        // An empty or null reply makes query return null, which callers must tell apart from the
        // empty map that parse returns when error_code is non-zero.
        if (TextUtils.isEmpty(send)) {
            return null;
        }
        return parse(list, send);
    }

    /**
     * Returns an empty map unless error_code is 0; getInt throws JSONException if that key is
     * missing or not numeric, and the exception reaches query's caller.
     */
    private static Map<String, CloudResult> parse(List<String> list, String str) throws JSONException {
        JSONObject jSONObject = new JSONObject(str);
        // Keys are the request strings, not the "b" value from the reply, so lookups must use the
        // exact strings passed to query.
        Map<String, CloudResult> hashMap = new HashMap();
        if (jSONObject.getInt("error_code") == 0) {
            String string = jSONObject.getString("p");
            JSONArray jSONArray = jSONObject.getJSONArray("o");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                // Reply items are paired with requests by index, so the reply must list its items
                // in request order and must not be longer than the request list.
                String str2 = (String) list.get(i);
                // An item with a "w" key yields a minimal result with resCode 7 and only dir set;
                // every other field keeps its default.
                if (jSONObject2.has("w")) {
                    CloudResult cloudResult = new CloudResult();
                    if (ResidualCache.cloudEnabled) {
                        // The path goes through decode then encode, so the stored dir is
                        // in the codec's encoded form even if the request string was not.
                        cloudResult.dir = com.selritec.cache.abbrev.CacheEntry.PathCodec.encode(
                                com.selritec.cache.abbrev.CacheEntry.PathCodec.decode(str2));
                    } else {
                        cloudResult.dir = str2;
                    }
                    cloudResult.resCode = 7;
                    hashMap.put(str2, cloudResult);
                } else {
                    CloudResult cloudResult2 = new CloudResult();
                    cloudResult2.pathId = jSONObject2.optInt("a");
                    cloudResult2.dir = jSONObject2.optString("b");
                    cloudResult2.resCode = jSONObject2.optInt("c");
                    cloudResult2.cleanType = jSONObject2.optInt("d");
                    cloudResult2.contentType = jSONObject2.optInt("e");
                    cloudResult2.cleanAdvice = jSONObject2.optInt("f");
                    cloudResult2.dirs = jSONObject2.optString("g");
                    cloudResult2.pkgs = jSONObject2.optString("h");
                    cloudResult2.suffixInfo = jSONObject2.optString("i");
                    // A missing "j" array leaves the map null; a failure while reading
                    // its items keeps the entries read so far.
                    HashMap<String, CacheEntry> hashMap2 = null;
                    try {
                        JSONArray jSONArray2 = jSONObject2.getJSONArray("j");
                        if (jSONArray2 != null && jSONArray2.length() != 0) {
                            hashMap2 = new HashMap<>(jSONArray2.length());
                            for (int j = 0; j < jSONArray2.length(); j++) {
                                JSONObject jSONObject3 = jSONArray2.getJSONObject(j);
                                String optString = jSONObject3.optString("p");
                                String optString2 = jSONObject3.optString("r");
                                String optString3 = jSONObject3.optString("s");
                                CacheEntry cacheEntry = new CacheEntry();
                                cacheEntry.label = optString2;
                                cacheEntry.detail = optString3;
                                hashMap2.put(optString, cacheEntry);
                            }
                            // langNameAlert keeps the raw array text in the same p/r/s shape that
                            // RuleDef.parseNameMapJson reads, and is set only if every item was
                            // read.
                            cloudResult2.langNameAlert = jSONArray2.toString();
                        }
                    } catch (Exception e) {
                    }
                    cloudResult2.localizedNames = hashMap2;
                    cloudResult2.subdirs = jSONObject2.optString("k");
                    cloudResult2.cleanTime = jSONObject2.optInt("l");
                    cloudResult2.repkgs = jSONObject2.optString("m");
                    cloudResult2.uninstallCleanTime = jSONObject2.optInt("x");
                    cloudResult2.extraInfo = jSONObject2.optString("n");
                    // Every full result carries the reply's top-level "p" value.
                    cloudResult2.queryParam = string;
                    hashMap.put(str2, cloudResult2);
                }
            }
        }
        return hashMap;
    }
}
