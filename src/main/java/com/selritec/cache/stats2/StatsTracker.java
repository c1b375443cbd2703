/*
 * Times scan runs and reports how they ended to analytics. startRecord stores a start time and a
 * stats type under a key the caller chooses, in a shared map. cancelRecord or completeRecord later
 * removes that entry and logs one scan-result event with the elapsed milliseconds. Every map
 * access holds the map's lock, and stale entries are pruned each time a new record starts. Clean
 * results are sent separately through reportCleanResult as a bundle event.
 */
package com.selritec.cache.stats2;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.renrenor.launcher.stats.event.BoosterAnalytics;
import com.renrenor.launcher.stats.event.EventTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class StatsTracker {

    /**
     * One record per run; startTime is in elapsedRealtime milliseconds, so changes to the wall
     * clock do not affect the measured duration.
     */
    private final static class StatsEntry {
        String type = "phone";
        long startTime = -1;
        boolean reported = false;
    }

    private static HashMap<Object, StatsEntry> entries = new HashMap<Object, StatsEntry>();

    public static void startRecord(String statsType, Object key) {
        long curTime = SystemClock.elapsedRealtime();
        synchronized (entries) {
            final Iterator<Map.Entry<Object, StatsEntry>> it = entries.entrySet()
                    .iterator();
            while (it.hasNext()) {
                StatsEntry value = it.next().getValue();

                // drop entries older than 10 minutes or with a start time in the future
                if ((value != null)
                        && (value.startTime > curTime || curTime > value.startTime
                                + 10 * 60 * 1000)) {
                    it.remove();
                }
            }
        }

        StatsEntry entry = new StatsEntry();
        entry.type = statsType;
        entry.startTime = curTime;
        entry.reported = false;

        synchronized (entries) {
            // A second startRecord with the same key replaces the earlier entry and restarts its
            // timer.
            entries.put(key, entry);
        }
    }

    public static void cancelRecord(Context context, Object key) {
        long curTime = SystemClock.elapsedRealtime();
        StatsEntry entry = null;
        synchronized (entries) {
            entry = entries.get(key);
            if (entry != null) {
                entries.remove(key);

                if (!entry.reported) {
                    // Elapsed time: a run started at 5000 and cancelled at 8200 gives a take of
                    // 3200. The entry is removed before logging, so a later cancel or complete for
                    // the same key finds nothing and logs nothing.
                    long take = curTime - entry.startTime;
                    entry.reported = true;

                    EventTracker.logScanResult(context, entry.type, "cancel",
                            take, false, false, false, false, false, false);
                }
            }
        }
    }

    public static void completeRecord(Context context, boolean phone, boolean video,
            boolean audio, boolean download, boolean app, boolean trash,
            Object key) {
        long curTime = SystemClock.elapsedRealtime();
        StatsEntry entry = null;
        synchronized (entries) {
            entry = entries.get(key);
            if (entry != null) {
                entries.remove(key);

                if (!entry.reported) {
                    long take = curTime - entry.startTime;
                    entry.reported = true;

                    // The six content flags are passed through unchanged, in the order they were
                    // received.
                    EventTracker.logScanResult(context, entry.type, "complete",
                            take, phone, video, audio, download, app, trash);

                }
            }
        }
    }

    // "phone", "facebook", "whatsapp"
    public static String getChannelName(String group) {
        // Any other group, null included, maps to the default channel name.
        String channelName = "phone";
        if ("com.facebook.katana".equals(group)) {
            channelName = "facebook";
        } else if ("com.whatsapp".equals(group)) {
            channelName = "whatsapp";
        }

        return channelName;
    }

    /**
     * 
     * @param status
     *            "complete" is reported as succeeded, anything else as failed
     */
    public static void reportCleanResult(Context context, String status, long take,
            boolean valid, String newFound, long size) {
        String statusValue = "complete".equals(status) ? "succeeded" : "failed";

        Bundle bundle = new Bundle();
        bundle.putString("status", statusValue);
        bundle.putLong("take", take);
        // The valid flag is sent as the string 1 or 0, not as a boolean value.
        bundle.putString("valid", valid ? "1" : "0");
        bundle.putString("cache_type", newFound);
        bundle.putLong("cache_size", size);
        BoosterAnalytics.logEvent(context,
                67242101, bundle);
    }

}
