package com.lib.feedback.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import org.interlaken.common.utils.ClientInfo;

import java.util.Locale;

/**
 * Builds the common parameters of every feedback request.
 */
public final class UrlBuilder {
    private static final UrlBuilder INSTANCE = new UrlBuilder();

    public static UrlBuilder getInstance() {
        return INSTANCE;
    }

    public String buildBaseUrl(Context context, String appId, String appVersion, String channel) {
        return String.format(Locale.US, "app_id=%s&version=%s&channel=%s&client_id=%s&lang=%s&os=%d&model=%s",
                TextUtils.isEmpty(appId) ? context.getPackageName() : appId,
                appVersion,
                channel == null ? "" : channel,
                ClientInfo.getClientId(context, ""),
                Locale.getDefault().getLanguage(),
                Build.VERSION.SDK_INT,
                Build.MODEL);
    }
}
