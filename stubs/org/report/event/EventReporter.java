// Stands in for the maker's event-report SDK: it keeps the named JSON events it is given, in order, in this process.
package org.report.event;

import android.content.Context;
import android.util.Pair;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class EventReporter {
    private static EventReporter instance;
    private final List<Pair<String, JSONObject>> events = new ArrayList<>();

    public static synchronized EventReporter getInstance(Context context) {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    public synchronized void report(String name, JSONObject data) {
        events.add(new Pair<>(name, data));
    }

    public synchronized List<Pair<String, JSONObject>> getEvents() {
        return new ArrayList<>(events);
    }
}
