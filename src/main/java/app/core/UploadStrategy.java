package app.core;

import app.data.EventSource;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

/**
 * Chooses the events to upload and when: decideUpload returns 1 to send the events, 2 to send
 * only the last event, 0 to wait.
 */
public interface UploadStrategy {
    long getRetryInterval(int uploadStatusErrorCount);

    boolean isBatchMode();

    List<AppEvent> selectEvents(EventSource source);

    int decideUpload(List<AppEvent> events, long intervalOfMillis, int uploadStatusErrorCount, EventSource source);

    boolean isRetryEnabled();
}
