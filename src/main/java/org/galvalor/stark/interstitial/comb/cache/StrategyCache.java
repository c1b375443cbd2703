/*
 * Process-wide map from key to InterstitialAd; every operation locks the map. take hands back an
 * entry only while it is neither expired nor ready, and drops it otherwise.
 */
package org.galvalor.stark.interstitial.comb.cache;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.interstitial.comb.InterstitialAd;

public class StrategyCache {
    private static StrategyCache instance;
    private Map<String, InterstitialAd> entries = new HashMap<>();

    private StrategyCache() {
    }

    public static StrategyCache getInstance() {
        if (instance == null) {
            synchronized (StrategyCache.class) {
                if (instance == null) {
                    instance = new StrategyCache();
                }
            }
        }
        return instance;
    }

    public final void put(String unitId, InterstitialAd result) {
        synchronized (entries) {
            entries.put(unitId, result);
        }
    }

    /**
     * A returned entry stays in the map until put replaces it, removeIfSame drops it, or a later
     * take finds it expired or ready.
     */
    public final InterstitialAd take(String unitId) {
        synchronized (entries) {
            InterstitialAd result = entries.get(unitId);
            if (result != null && (result.isExpired() || result.isReady())) {
                entries.remove(unitId);
                result = null;
            }
            return result;
        }
    }

    /**
     * Removes the entry only when it equals the given ad, so a replacement stored under the key is
     * kept.
     */
    public final void removeIfSame(String key, InterstitialAd cache) {
        synchronized (entries) {
            if (entries.get(key) != null) {
                if (entries.get(key).equals(cache)) {
                    entries.remove(key);
                }
            }
        }
    }
}
