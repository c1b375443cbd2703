// Stands in for the Alex analytics SDK's module reporter: it keeps every event it is given, in order, in this process.
package org.alex.analytics.biz.event.module;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ModuleReporter {

    /**
     * One kept event: the module, the event id and the extras as given.
     */
    public static final class Record {
        public final String module;
        public final int eventId;
        public final Bundle extras;

        Record(String module, int eventId, Bundle extras) {
            this.module = module;
            this.eventId = eventId;
            this.extras = extras;
        }
    }

    private static final List<Record> records = new ArrayList<>();

    final String module;
    final int strategy;
    final boolean now;

    ModuleReporter(String module, int strategy, boolean now) {
        this.module = module;
        this.strategy = strategy;
        this.now = now;
    }

    public static ModuleReporter create(String module, int strategy, boolean now) {
        return new ModuleReporter(module, strategy, now);
    }

    /**
     * A copy of the events kept so far.
     */
    public static List<Record> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    public void report(int eventId, Bundle extras) {
        synchronized (records) {
            records.add(new Record(module, eventId, extras == null ? new Bundle() : new Bundle(extras)));
        }
    }

    public void reportId(int eventId) {
        report(eventId, null);
    }

    public void sendEvent(int eventId, Bundle extras) {
        report(eventId, extras);
    }

    public void reportBooleanState(String category, boolean open, boolean alreadySet) {
        Bundle extras = new Bundle();
        extras.putString("name_s", category);
        extras.putBoolean("open_b", open);
        extras.putBoolean("already_set_b", alreadySet);
        report(0, extras);
    }

    public TimedReporter timed() {
        return new TimedReporter(this);
    }
}
