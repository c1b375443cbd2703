/*
 * Chooses events for upload and reacts to a Bundle that carries an EventBatch under "b_k_e_d".
 * handleBundle feeds the batch's strategy the selected events, the time since the last upload and
 * the stored "u_e_f_c" error count. It then calls the inherited sendEvents for decision 1 or
 * sendLastEvent for decision 2; any other decision does nothing.
 */
package app.selector;

import app.core.BaseEventHandler;
import app.core.EventSelector;
import app.data.EventSource;
import app.storage.PrefsStore;
import app.tracker.EventMessenger;

import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.biz.core.domain.EventBatch;

/**
 * 传入BUNDLE，根据其中的事件批次及其策略决定是否上传
 * @see #handleBundle(Bundle, EventMessenger)
 *
 */
public final class BundleEventHandler extends BaseEventHandler implements EventSelector {

    @Override
    public List<AppEvent> selectEvents(EventBatch eventBatch, EventSource source, List<AppEvent> events) {
        // A null or empty list falls back to the batch's own selection; a non-empty list is
        // returned unchanged.
        if(null == events || events.size() <= 0){
            String clientId = eventBatch.clientId;
            events = eventBatch.selectEvents(source);
        }
        return events;
    }

    /**
     * 正在上传或bundle中没有事件批次时不处理
     */
    public void handleBundle(Bundle data, EventMessenger messenger) {
        EventBatch eventBatch = (EventBatch)data.getParcelable("b_k_e_d");
        if(messenger.state.uploading.get() || null == eventBatch){
            return;
        }
        
        // If the stored last upload time is later than now, the interval is negative and is passed
        // on as is; NormalUseUploadStrategy treats that as a reason to upload.
        long intervalOfTime = System.currentTimeMillis() - EventMessenger.getLastUploadTime();
        SharedPreferences prefs = PrefsStore.getPrefs();
        EventSource source = messenger.source;
        String clientId = eventBatch.clientId;
        List<AppEvent> sourceEvents = eventBatch.selectEvents(source);
        int uploadErrorCount = prefs.getInt("u_e_f_c", 0);
        int decision = eventBatch.strategy.decideUpload(sourceEvents, intervalOfTime, uploadErrorCount, messenger.source);
        // 1: 上传当前事件, 2: 上传最后一条事件
        if(decision == 1){
            // The handler passes itself as the EventSelector, together with the events already
            // selected and the error count.
            this.sendEvents(eventBatch, this, sourceEvents, messenger, uploadErrorCount);
        } else if(decision == 2){
            this.sendLastEvent(messenger, uploadErrorCount);
        }
    }
    
}
