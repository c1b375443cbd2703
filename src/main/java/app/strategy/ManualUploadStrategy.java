/*
 * Upload strategy for pending events that always decides 1 and waits 500 ms between retries
 * whatever the failure count. Batch mode is off and isRetryEnabled reports false, so the retry
 * interval is used only by callers that ignore that flag.
 */
package app.strategy;

import app.core.UploadStrategy;
import app.data.EventSource;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.strategy.StrategyIds;

/**
 * 手动模式策略
 */
public final class ManualUploadStrategy implements UploadStrategy {

	@Override
	public List<AppEvent> selectEvents(EventSource source) {
		int strategyId = StrategyIds.PRIMARY;
		return source.getPendingEvents();
	}

	
	/**
	 * 立即上传，返回1
	 */
	@Override
	public int decideUpload(List<AppEvent> events, long intervalOfMillis, int uploadStatusErrorCount, EventSource source){
		return 1;
	}


	/**
	 * @see app.core.UploadStrategy#getRetryInterval(int)
	 */
	@Override
	public long getRetryInterval(int uploadStatusErrorCount) {
		return 500;
	}


	/**
	 * @see app.core.UploadStrategy#isBatchMode()
	 */
	@Override
	public boolean isBatchMode() {
		return false;
	}


	@Override
	public boolean isRetryEnabled() {
		return false;
	}
	
}
