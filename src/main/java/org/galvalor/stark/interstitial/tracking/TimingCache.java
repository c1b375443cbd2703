/*
 * Keeps per-session maps of uptime timestamps so callers can mark stage times and read the gap
 * between two marks. One instance is shared, and each read and write locks on the TimingCache
 * class, so marks from different threads land in the same maps. Keys are the event code as text,
 * optionally followed by a source name.
 */
package org.galvalor.stark.interstitial.tracking;

import android.os.SystemClock;

import java.util.HashMap;

public class TimingCache {

    private static TimingCache instance;
    // Per-session uptime timestamps, keyed by event code (optionally followed by a source key)
    private HashMap<String, HashMap<String, Long>> timestamps;

    private TimingCache() {
        timestamps = new HashMap<>();
    }

    public static TimingCache getInstance() {
        if (instance == null) {
            synchronized (TimingCache.class) {
                if (instance == null) {
                    instance = new TimingCache();
                }
            }
        }

        return instance;
    }

    private void recordTime(String sessionId, String key) {
        // SystemClock.uptimeMillis() does not jump when the wall clock is changed. A session's map
        // is created on its first mark, and a repeated key overwrites the older time.
        Long now = SystemClock.uptimeMillis();
        synchronized (TimingCache.class) {
            HashMap<String, Long> tmp;
            if (!timestamps.containsKey(sessionId)) {
                tmp = new HashMap<>();
            } else {
                tmp = timestamps.get(sessionId);
            }

            tmp.put(key, now);
            timestamps.put(sessionId, tmp);
        }
    }

    private long getTime(String sessionId, String key) {
        synchronized (TimingCache.class) {
            if (timestamps.containsKey(sessionId)) {
                HashMap<String, Long> tmp = timestamps.get(sessionId);

                if (tmp != null) {
                    if (tmp.containsKey(key)) {
                        return tmp.get(key);
                    }
                }
            }
        }
        // -1 signals an absent mark; elapsedBetween treats any non-positive time as missing.
        return -1;
    }

    public final void markStart(String sessionId, int eventCode) {
        recordTime(sessionId, String.valueOf(eventCode));
    }

    public final long elapsedBetween(String sessionId, String keyStart, String keyEnd) {
        synchronized (TimingCache.class) {
            if (timestamps.containsKey(sessionId)) {
                long startTime = getTime(sessionId, keyStart);
                long endTime = getTime(sessionId, keyEnd);

                // Both marks must exist; e.g. start 1000 and end 1250 give 250. If the end was
                // marked before the start, the result is negative.
                if (startTime > 0 && endTime > 0) {
                    return (endTime - startTime);
                }
            }
        }

        return -1;
    }

    public final void markStartNamed(String sessionId, int eventCode, String adName) {
        // int plus String concatenates, e.g. 67246709 + "s1p1" gives the key "67246709s1p1".
        recordTime(sessionId, eventCode + adName);
    }

    public final long elapsedBetweenKeys(String sessionId, int startCode, int endCode, String adName) {
        return elapsedBetween(sessionId, startCode + adName, endCode + adName);
    }

    private void removeTime(String sessionId, String key) {
        synchronized (TimingCache.class) {
            if (timestamps.containsKey(sessionId)) {
                HashMap<String, Long> tmp = timestamps.get(sessionId);

                if (tmp != null && tmp.containsKey(key)) {
                    tmp.remove(key);
                }

                // A session whose last mark is removed is dropped entirely, so finished sessions
                // leave no empty maps behind.
                if (tmp != null && tmp.size() == 0) {
                    timestamps.remove(sessionId);
                }
            }
        }
    }

    public final void clearMark(String sessionId, int eventCode) {
        removeTime(sessionId, String.valueOf(eventCode));
    }

    public final void clearMarkNamed(String sessionId, int eventCode, String adName) {
        removeTime(sessionId, eventCode  + adName);
    }
}
