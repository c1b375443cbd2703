package app.task;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Named timers for timed events: start marks the time under an id, stop returns the elapsed
 * milliseconds once and forgets the id (-1 when it was never started).
 */
public final class EventTimer {
    private static final ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();

    public static void start(String id) {
        if (id != null) {
            startTimes.put(id, SystemClock.elapsedRealtime());
        }
    }

    public static long stop(String id) {
        Long start = id == null ? null : startTimes.remove(id);
        return start == null ? -1 : SystemClock.elapsedRealtime() - start;
    }
}
