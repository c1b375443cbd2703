package com.selritec.cache.cloud.client;

import com.selritec.cache.stats2.CacheStatsHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads indexed file paths, grouped by volume root, to the cleaner's upload api as
 * {l:lang, r:{root:[paths]}, ...client params}; true when the reply has error_code 0.
 */
public final class ReportApi {

    public static boolean uploadReport(Map<String, List<String>> pathsByRoot, String lang, Map<String, String> params) {
        try {
            JSONObject roots = new JSONObject();
            for (Map.Entry<String, List<String>> e : pathsByRoot.entrySet()) {
                roots.put(e.getKey(), new JSONArray(e.getValue()));
            }
            JSONObject body = new JSONObject();
            body.put("l", lang);
            body.put("r", roots);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    body.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            ApiRequest.Builder builder = new ApiRequest.Builder().setUrl(CacheStatsHelper.getListener().getCloudUploadUrl());
            builder.body = body.toString();
            String reply = CloudRequestClient.getInstance().send(builder.build());
            return reply != null && new JSONObject(reply).optInt("error_code", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
