package app.core;

import app.data.EventSource;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.biz.core.domain.EventBatch;

public interface EventSelector {
    List<AppEvent> selectEvents(EventBatch eventBatch, EventSource source, List<AppEvent> events);
}
