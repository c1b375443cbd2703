package org.galvalor.stark.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.galvalor.stark.core.util.NetworkUtils;
import org.galvalor.stark.event.AdEventReporter;
import org.galvalor.stark.nativeads.AdItem;
import org.galvalor.stark.nativeads.AdPlacement;
import org.galvalor.stark.nativeads.NativeAd;

/**
 * Knows the ads handed out so far and when each placement last loaded one; placements holds the
 * reload limit of each unit.
 */
public final class CacheManager {

    private static CacheManager instance;

    public final Map<String, AdEventReporter> placements = new HashMap<>();
    public final Map<Integer, Long> lastLoadTimes = new HashMap<>();
    private final WeakHashMap<AdItem, Boolean> registered = new WeakHashMap<>();

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * Notes the load time of the placement; returns the ad, or null when the same network ad was
     * already handed out.
     */
    public synchronized NativeAd registerAd(NativeAd nativeAd, AdPlacement adPlacement) {
        if (adPlacement != null) {
            lastLoadTimes.put(NetworkUtils.getKey(adPlacement), System.currentTimeMillis());
        }
        if (registered.containsKey(nativeAd.item)) {
            return null;
        }
        registered.put(nativeAd.item, Boolean.TRUE);
        return nativeAd;
    }
}
