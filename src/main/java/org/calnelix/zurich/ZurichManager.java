/*
 * Process-wide entry point that loads Zurich.prop through ConfigLoader, reads cached resource
 * lists from files and sends requests for fresh ones. loadCachedList parses a file named after the
 * map id, resource id and count, dropping items whose package is already installed. submitRequest
 * reloads the settings, builds a payload carrying the advertising id state and posts it through
 * ZurichRequest, returning a Future. The advertising id fields are read as they stand at call
 * time, so they are null and false until AdIdConnection has connected.
 */
package org.calnelix.zurich;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.Future;

import org.calnelix.zurich.payload.ResourcePayload;
import org.calnelix.zurich.utils.FileUtils;
import org.calnelix.zurich.utils.JsonUtils;
import com.renrenor.global.utils.PackageUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ZurichManager extends ConfigLoader {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed object.
     */
    private static volatile ZurichManager instance = null;

    public static ZurichManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ZurichManager.class) {
                if (instance == null) {
                    // The first caller's context fixes the application context for the process;
                    // later contexts are ignored.
                    instance = new ZurichManager(context);
                }
            }
        }
        return instance;
    }

    private ZurichManager(Context context) {
        super(context, "Zurich.prop");
    }

    public final ResourceList loadCachedList(final int mapId, final int resId, final int count) {
        final File cacheFile = new File(CacheDirectory.getCacheDir(this.appContext), String
                .format("%d_%d_%d", mapId, resId, count));

        final ResourceList result = new ResourceList();
        final String content = FileUtils.readText(cacheFile);
        if (!TextUtils.isEmpty(content)) {
            // Index 0 becomes the save time and index 1 the time to live; isExpired uses both.
            final long timestamps[] = FileUtils.readTimestamps(cacheFile);
            result.timestampMillis = timestamps[0];
            result.ttlMillis = timestamps[1];

            try {
                JSONObject json = new JSONObject(content);
                result.version = JsonUtils.getInt(json, "3", 1);
                result.expireSeconds = JsonUtils.getInt(json, "5", 0);

                JSONArray itemsArray = JsonUtils.getArray(json, "2");

                if (itemsArray != null) {
                    final int itemsLength = itemsArray.length();

                    if(itemsLength > 0 ) {
                        // A parse error midway keeps the items added so far, since the catch
                        // returns the partly filled list.
                        result.items.clear();
                        for (int i = 0; i < itemsLength; ++i) {
                            ResourceItem item = new ResourceItem();
                            item.parseJson(itemsArray.getJSONObject(i));
                            if (!PackageUtils.isPackageInstalled(appContext, item.sourceId))
                                result.items.add(item);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    public final Future<Integer> submitRequest(int mapId, int resId, int count) {
        reload();
        String advertisingId = this.adIdConnection.advertisingId;
        boolean limitAdTracking = this.adIdConnection.limitAdTracking;
        ResourcePayload payload = new ResourcePayload(this.appContext, this.baseUrl, advertisingId,
                limitAdTracking, mapId, resId, count);
        // 按时间取 1 到 4 的序号填入地址
        long index = 1 + (System.currentTimeMillis() % 4);
        // Property "1" must hold a format with one %d slot; if the property is missing,
        // String.format throws NullPointerException.
        String url = String.format(this.props.getProperty("1"), index);
        payload.config.appId = this.appId;

        return new ZurichRequest(url, payload).submit();
    }

}
