// Stands in for the Stark ad SDK's analytics: it keeps the events it is given, in order, in this process.
package com.stark.analytics;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class StarkAnalytics {
    private static final List<Bundle> events = new ArrayList<>();

    public static void log(int eventCode, Bundle ext) {
        Bundle event = ext == null ? new Bundle() : new Bundle(ext);
        event.putInt("event_code", eventCode);
        logEvent(event);
    }

    public static void logEvent(Bundle ext) {
        synchronized (events) {
            events.add(ext == null ? new Bundle() : new Bundle(ext));
        }
    }

    public static List<Bundle> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
