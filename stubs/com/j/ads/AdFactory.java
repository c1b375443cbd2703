// Stand-in for the maker's numbered-placement ad library: hands out one loader per placement number.
package com.j.ads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class AdFactory {

    private static final Map<Integer, AdLoader> LOADERS = new HashMap<>();
    private static final Map<Integer, AdLoader> FALLBACK_LOADERS = new HashMap<>();

    public static synchronized AdLoader getAd(Context context, int placementId) {
        return get(LOADERS, context, placementId);
    }

    public static AdLoader createAd(Context context, int placementId) {
        return getAd(context, placementId);
    }

    public static synchronized AdLoader createFallbackAd(Context context, int placementId) {
        return get(FALLBACK_LOADERS, context, placementId);
    }

    private static AdLoader get(Map<Integer, AdLoader> loaders, Context context, int placementId) {
        AdLoader loader = loaders.get(placementId);
        if (loader == null) {
            loader = new AdLoader(context.getApplicationContext(), placementId);
            loaders.put(placementId, loader);
        }
        return loader;
    }
}
