/*
 * Selects events for an upload by delegating to the batch's own selectEvents with the given
 * source. The passed-in event list is never consulted, so callers cannot narrow the selection
 * through it.
 */
package app.selector;

import app.core.BaseEventHandler;
import app.core.EventSelector;
import app.data.EventSource;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.biz.core.domain.EventBatch;

/**
 * 按事件批次自身的策略选取事件，忽略传入的事件
 */
public final class AppEventSelector extends BaseEventHandler implements EventSelector {

	@Override
	public List<AppEvent> selectEvents(EventBatch eventBatch, EventSource source, List<AppEvent> events) {
		String clientId = eventBatch.clientId;
		return eventBatch.selectEvents(source);
	}

}
