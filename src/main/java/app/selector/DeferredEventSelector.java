/*
 * Selects events by returning the source's deferred events, ignoring both the batch and the
 * passed-in list.
 */
package app.selector;

import app.core.BaseEventHandler;
import app.core.EventSelector;
import app.data.EventSource;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.biz.core.domain.EventBatch;

/**
 * 选取所有 Deferred 待发送事件，忽略传入的事件
 */
public final class DeferredEventSelector extends BaseEventHandler implements EventSelector {

	@Override
	public List<AppEvent> selectEvents(EventBatch eventBatch, EventSource source, List<AppEvent> events) {
		return source.getDeferredEvents();
	}

}
