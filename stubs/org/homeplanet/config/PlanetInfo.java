// Stands in for the maker's app identity helper (org.homeplanet): app id, channel and event URLs from the asset app_info.prop.
package org.homeplanet.config;

import android.content.Context;
import android.text.TextUtils;

import org.interlaken.common.config.PropertyConfig;
import org.interlaken.common.utils.ClientInfo;

import java.util.ArrayList;
import java.util.List;

public final class PlanetInfo {

    private PlanetInfo() {
    }

    public static String getAppId(Context context) {
        return new PropertyConfig(context, "app_info.prop").getString("app_id");
    }

    public static String getChannel(Context context) {
        return ClientInfo.getChannel(context);
    }

    /** "event_urls", comma separated. */
    public static List<String> getEventUrls(Context context) {
        List<String> urls = new ArrayList<>();
        String value = new PropertyConfig(context, "app_info.prop").getString("event_urls");
        if (!TextUtils.isEmpty(value)) {
            for (String url : value.split(",")) {
                if (url.trim().length() > 0) {
                    urls.add(url.trim());
                }
            }
        }
        return urls;
    }
}
