package app.data;

import java.util.ArrayList;
import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

/**
 * The events waiting for upload: immediate ones, deferred ones and the pending rest.
 */
public final class EventSource {
    private final List<AppEvent> immediateEvents = new ArrayList<>();
    private final List<AppEvent> deferredEvents = new ArrayList<>();
    private final List<AppEvent> pendingEvents = new ArrayList<>();
    private AppEvent lastEvent;

    public synchronized void add(AppEvent event, boolean now) {
        if (now) {
            immediateEvents.add(event);
        } else if (event.longOnIntvlFlag) {
            deferredEvents.add(event);
        } else {
            pendingEvents.add(event);
        }
        lastEvent = event;
    }

    public synchronized void remove(List<AppEvent> events) {
        immediateEvents.removeAll(events);
        deferredEvents.removeAll(events);
        pendingEvents.removeAll(events);
        if (events.contains(lastEvent)) {
            lastEvent = null;
        }
    }

    public synchronized List<AppEvent> getImmediateEvents() {
        return new ArrayList<>(immediateEvents);
    }

    public synchronized List<AppEvent> getDeferredEvents() {
        return new ArrayList<>(deferredEvents);
    }

    public synchronized List<AppEvent> getPendingEvents() {
        return new ArrayList<>(pendingEvents);
    }

    public synchronized AppEvent getLastEvent() {
        return lastEvent;
    }
}
