package org.galvalor.stark.nativeads.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.galvalor.stark.nativeads.NativeAd;

/**
 * Ads loaded for a unit and not yet handed out; a load of the unit takes the first usable one.
 */
public final class NativeCache {

    private static NativeCache instance;

    private final HashMap<String, List<NativeAd>> ads = new HashMap<>();

    public static synchronized NativeCache getInstance() {
        if (instance == null) {
            instance = new NativeCache();
        }
        return instance;
    }

    /**
     * Takes the unit's first ad that is neither expired nor destroyed, dropping the unusable ones
     * before it; null when there is none.
     */
    public synchronized NativeAd get(String adUnitId) {
        List<NativeAd> list = ads.get(adUnitId);
        while (list != null && !list.isEmpty()) {
            NativeAd nativeAd = list.remove(0);
            if (!nativeAd.isExpired() && !nativeAd.isDestroyed()) {
                return nativeAd;
            }
        }
        return null;
    }

    public synchronized void put(String adUnitId, NativeAd nativeAd) {
        List<NativeAd> list = ads.get(adUnitId);
        if (list == null) {
            list = new ArrayList<>();
            ads.put(adUnitId, list);
        }
        list.add(nativeAd);
    }

    public synchronized void cacheAds(String adUnitId, List<NativeAd> nativeAds) {
        for (NativeAd nativeAd : nativeAds) {
            put(adUnitId, nativeAd);
        }
    }
}
