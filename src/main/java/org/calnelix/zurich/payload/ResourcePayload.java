package org.calnelix.zurich.payload;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import org.calnelix.zurich.CacheDirectory;
import org.calnelix.zurich.utils.FileUtils;
import org.calnelix.zurich.utils.JsonUtils;
import org.json.JSONObject;

/**
 * Asks for the offer list of one map, resource and count, and saves the reply as the cache file
 * that ZurichManager.loadCachedList reads.
 */
public final class ResourcePayload extends RequestPayload {

    private final Context context;
    private final String baseUrl;
    private final String advertisingId;
    private final boolean limitAdTracking;
    private final int mapId;
    private final int resId;
    private final int count;

    public ResourcePayload(Context context, String baseUrl, String advertisingId, boolean limitAdTracking,
                           int mapId, int resId, int count) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.advertisingId = advertisingId;
        this.limitAdTracking = limitAdTracking;
        this.mapId = mapId;
        this.resId = resId;
        this.count = count;
    }

    /**
     * Ready once the advertising id has been read.
     */
    @Override
    public boolean isReady() {
        return !TextUtils.isEmpty(advertisingId);
    }

    @Override
    public JSONObject buildBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("app_id", config.appId);
            body.put("base_url", baseUrl);
            body.put("pkg", context.getPackageName());
            body.put("ad_id", advertisingId);
            body.put("lat", limitAdTracking);
            body.put("map_id", mapId);
            body.put("res_id", resId);
            body.put("count", count);
        } catch (Exception e) {
        }
        return body;
    }

    /**
     * Saves a reply that holds a list; its "5" value is the validity in seconds.
     */
    @Override
    public boolean handleResponse(JSONObject response) {
        if (JsonUtils.getArray(response, "2") == null) {
            return false;
        }
        File cacheFile = new File(CacheDirectory.getCacheDir(context), String.format("%d_%d_%d", mapId, resId, count));
        long ttlMillis = JsonUtils.getInt(response, "5", 0) * 1000L;
        return FileUtils.writeText(cacheFile, response.toString(), System.currentTimeMillis(), ttlMillis);
    }
}
