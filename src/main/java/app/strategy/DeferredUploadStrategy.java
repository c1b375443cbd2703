/*
 * Upload strategy that takes the source's deferred events and always decides 1, meaning upload
 * now. Batch mode is off and retries are allowed.
 */
package app.strategy;

import app.core.UploadStrategy;
import app.data.EventSource;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

/**
 * 延后上传策略
 */
public final class DeferredUploadStrategy implements UploadStrategy {

	@Override
	public long getRetryInterval(int uploadStatusErrorCount) {
		// The threshold is strict: 11 failures give a 500 ms retry wait, while 10 or fewer give
		// 5000 ms.
		if(uploadStatusErrorCount > 10){
			return 500;
		}
		return 5000;
	}
	

	/**
	 * 延后模式不用 batch模式
	 * 
	 * @see app.core.UploadStrategy#isBatchMode()
	 */
	@Override
	public boolean isBatchMode() {
		return false;
	}

	
	/**
	 * @see app.core.UploadStrategy#selectEvents(app.data.EventSource)
	 */
	@Override
	public List<AppEvent> selectEvents(EventSource source) {
		return source.getDeferredEvents();
	}


	/**
	 * 立即上传，返回1
	 * 
	 * @see app.core.UploadStrategy#decideUpload(List, long, int, app.data.EventSource)
	 */
	@Override
	public int decideUpload(List<AppEvent> events, long intervalOfMillis, int uploadStatusErrorCount, EventSource source){
		return 1;
	}


	@Override
	public boolean isRetryEnabled() {
		return true;
	}
	
}
