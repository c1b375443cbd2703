package app.core;

import app.tracker.EventMessenger;

import java.util.Collections;
import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.biz.core.domain.EventBatch;

/**
 * Hands the selected events to the messenger's upload.
 */
public abstract class BaseEventHandler {

    protected void sendEvents(EventBatch eventBatch, EventSelector selector, List<AppEvent> events,
                              EventMessenger messenger, int uploadErrorCount) {
        List<AppEvent> selected = selector.selectEvents(eventBatch, messenger.source, events);
        if (selected != null && !selected.isEmpty()) {
            messenger.upload(selected);
        }
    }

    protected void sendLastEvent(EventMessenger messenger, int uploadErrorCount) {
        AppEvent lastEvent = messenger.source.getLastEvent();
        if (lastEvent != null) {
            messenger.upload(Collections.singletonList(lastEvent));
        }
    }
}
