package org.galvalor.stark.stats;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.nativeads.AdPlatform;
import org.galvalor.stark.nativeads.ErrorCode;

/**
 * Counts, per unit, the networks asked, the ads loaded and the failures.
 */
public final class StatsReporter {

    private static StatsReporter instance;

    public final Map<String, Integer> requests = new HashMap<>();
    public final Map<String, Integer> loads = new HashMap<>();
    public final Map<String, Integer> failures = new HashMap<>();

    public static synchronized StatsReporter getInstance() {
        if (instance == null) {
            instance = new StatsReporter();
        }
        return instance;
    }

    public synchronized void reportPlatform(String adUnitId, AdPlatform platform) {
        count(requests, adUnitId + ":" + platform.key);
    }

    public synchronized void reportLoaded(String adUnitId, AdPlatform platform) {
        count(loads, adUnitId + ":" + platform.key);
    }

    public synchronized void reportFailure(String adUnitId, AdPlatform platform, ErrorCode errorCode) {
        count(failures, adUnitId + ":" + platform.key + ":" + errorCode.code);
    }

    private static void count(Map<String, Integer> counts, String key) {
        Integer count = counts.get(key);
        counts.put(key, count == null ? 1 : count + 1);
    }
}
