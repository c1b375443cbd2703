package app.util;

import android.util.Pair;

import java.util.HashMap;

/**
 * Sums the use and live times that the processes report, until they are taken for a report.
 */
public final class SessionStats {
    private static long appUseDuration;
    private static long totalLiveDuration;
    private static HashMap<String, Long> liveDurations = new HashMap<>();

    public static synchronized void addAppUseDuration(long duration) {
        appUseDuration += duration;
    }

    public static synchronized void addLiveDuration(String processName, long duration) {
        totalLiveDuration += duration;
        Long sum = liveDurations.get(processName);
        liveDurations.put(processName, sum == null ? duration : sum + duration);
    }

    /**
     * Returns the use time summed since the last call and starts a new sum.
     */
    public static synchronized long getAppUseDuration() {
        long duration = appUseDuration;
        appUseDuration = 0;
        return duration;
    }

    /**
     * Returns the total and per-process live times summed since the last call and starts new sums.
     */
    public static synchronized Pair<Long, HashMap<String, Long>> getLiveDurations() {
        Pair<Long, HashMap<String, Long>> times = new Pair<>(totalLiveDuration, liveDurations);
        totalLiveDuration = 0;
        liveDurations = new HashMap<>();
        return times;
    }
}
