/*
 * Keeps uptime timestamps in a process-wide two-level map, keyed by a tag and then by a mark name
 * made from an int code and an optional suffix, and reports the gap between two marks of one tag.
 * Every read and write of the map holds the lock on the class object, the same lock getInstance
 * takes when creating the single instance. A mark must be put before elapsed can use it; a missing
 * mark makes the result -1.
 */
package org.galvalor.stark.c;

import android.os.SystemClock;

import java.util.HashMap;

public class TimingTracker {

    private static TimingTracker instance;

    /**
     * Outer key is the tag, inner key the mark name; removeTime drops a tag once its last mark
     * goes.
     */
    private HashMap<String,HashMap<String,Long>> timestamps =
            new HashMap<>();

    private TimingTracker() {
    }

    public static TimingTracker getInstance() {
        if (instance == null) {
            synchronized (TimingTracker.class) {
                if (instance == null) {
                    instance = new TimingTracker();
                }
            }
        }
        return instance;
    }

    public final void markTime(String tag, int code) {
        putTime(tag, String.valueOf(code));
    }

    private void putTime(String tag, String markTag){
        // The clock is read before the lock is taken, so time spent waiting for the lock is not
        // counted in the mark.
        Long time =  SystemClock.uptimeMillis();
        synchronized (TimingTracker.class) {
            HashMap<String, Long> hm;
            if (!timestamps.containsKey(tag)) {
                hm = new HashMap<>();
            } else {
                hm = timestamps.get(tag);
            }
            // Marking the same code again overwrites its earlier time.
            hm.put(markTag, time);
            timestamps.put(tag, hm);
        }
    }

    private long getTime(String tag, String markTag){
        synchronized (TimingTracker.class) {
            if (timestamps.containsKey(tag)) {
                HashMap<String, Long> hm = timestamps.get(tag);
                if (hm == null) {
                    return -1;
                }
                if (hm.containsKey(markTag)) {
                    return hm.get(markTag);
                }
            }
            return -1;
        }
    }

    public final long elapsed(String tag, String tag1, String tag2) {
        long result = -1;
        synchronized (TimingTracker.class) {
            if (timestamps.containsKey(tag)) {
                long time1 = getTime(tag, tag1);
                long time2 = getTime(tag, tag2);
                // Both marks must exist with a time above zero; marks at 1000 and 1450 give 450,
                // and if the second mark was taken first the result is negative.
                if (time1 > 0 && time2 > 0) {
                    result = time2 - time1;
                }
            }
        }

        return result;
    }

    public final void markTimeSuffixed(String tag, int code, String suffix) {
        putTime(tag, String.valueOf(code) + suffix);
    }

    public final long elapsedBetween(String tag, int code1, int code2, String suffix) {
        // The suffix goes on both codes: codes 3 and 7 with suffix "_a" compare marks "3_a" and
        // "7_a".
        long result = elapsed(tag,code1 + suffix, code2 + suffix );
        return result;
    }

    public final void clearTime(String tag, int code) {
        removeTime(tag, String.valueOf(code));
    }

    private void removeTime(String tag, String markTag){
        synchronized (TimingTracker.class) {
            if (timestamps.containsKey(tag)) {
                HashMap<String, Long> hm = timestamps.get(tag);
                if(hm!=null && hm.containsKey(markTag)){
                    hm.remove(markTag);
                }
                if(hm.size()==0){
                    timestamps.remove(tag);
                }
            }

        }
    }

    public final void clearTimeSuffixed(String tag, int code ,String suffix) {
        removeTime(tag, code + suffix);
    }

    // Removes the marks of the five stage codes for the given suffix.
    public final void clearStages(String tag , String suffix) {
        clearTimeSuffixed(tag, 50475125,suffix);

        clearTimeSuffixed(tag, 67246709,suffix);

        clearTimeSuffixed(tag, 67246197,suffix);

        clearTimeSuffixed(tag, 67246453,suffix);

        clearTimeSuffixed(tag, 67245685,suffix);

    }
}
