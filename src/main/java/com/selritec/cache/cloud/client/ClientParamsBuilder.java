package com.selritec.cache.cloud.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The client fields every cleaner cloud request carries: package, version, Android level and
 * locale.
 */
public final class ClientParamsBuilder {
    private static ClientParamsBuilder instance;

    public static synchronized ClientParamsBuilder getInstance() {
        if (instance == null) {
            instance = new ClientParamsBuilder();
        }
        return instance;
    }

    public Map<String, String> buildParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("pkg", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params.put("vn", info.versionName);
            params.put("vc", String.valueOf(info.versionCode));
        } catch (Exception e) {
        }
        params.put("os", String.valueOf(Build.VERSION.SDK_INT));
        params.put("locale", Locale.getDefault().toString());
        return params;
    }
}
