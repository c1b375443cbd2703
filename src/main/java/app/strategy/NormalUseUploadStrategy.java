/*
 * Decides when pending events are uploaded during normal use. It checks, in order, for a forced
 * event, for an event count over the configured maximum, and for an interval since the last upload
 * that is negative or over the configured limit. If none of these applies, it returns 2 when the
 * source has a last event and 0 otherwise. Batch mode and retries are on, with a 500 ms or 5000 ms
 * wait.
 */
package app.strategy;

import app.core.ExtendedUploadStrategy;
import app.data.EventSource;

import java.util.List;

import org.alex.analytics.AnalyticsConfig;
import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.strategy.StrategyIds;

/**
 * 正常使用模式策略
 *
 * 返回值: 1 上传当前事件, 2 上传最后一条事件, 0 等待
 *
 * NOTE: in this strategy, an event's strategyId equal 4 means forced upload
 *
 */
public final class NormalUseUploadStrategy implements ExtendedUploadStrategy {

	@Override
	public List<AppEvent> selectEvents(EventSource source) {
		int strategyId = StrategyIds.PRIMARY;
		return source.getPendingEvents();
	}

	
	@Override 
	public int decideUpload(List<AppEvent> events, long intervalOfMillis, int uploadStatusErrorCount, EventSource source){
		
		boolean isForcedUpload = false;
		for(AppEvent ae : events){
			// The strategy id is compared as the string "4"; calling equals on the literal also
			// handles a null id without throwing.
			if("4".equals(ae.getStrategyId())){
				isForcedUpload = true;
				break;
			}
		}
		
		if(isForcedUpload){
			return 1;
		}
		
		// 不论是否发送失败，事件数量超标，都立即上传
		if(events.size() > AnalyticsConfig.MAX_RECORD_COUNT_FOR_UPLOADING_AT_NORMAL_USE.getValue()){
			return 1;
		}
		
		long intervalTime;
		// Zero errors selects the success interval limit; any other count, including a negative
		// one, selects the failure limit.
		if(uploadStatusErrorCount == 0){
			intervalTime = AnalyticsConfig.MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_SUCCESS_AT_NORMAL_USE.getValue();
		}else{
			intervalTime = AnalyticsConfig.MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_FAILURE_AT_NORMAL_USE.getValue();
		}
		//	if 检测时间超标或小于0，立即上传
        if(intervalOfMillis > intervalTime || intervalOfMillis < 0){
        	return 1;
        }
        
		if(null != source.getLastEvent()){
			return 2;
		}
		
        return 0;
	}


	/**
	 * @see app.core.UploadStrategy#getRetryInterval(int)
	 */
	@Override
	public long getRetryInterval(int uploadStatusErrorCount) {
		if(uploadStatusErrorCount > 10){
			return 500;
		}
		return 5000;
	}


	/**
	 * @see app.core.UploadStrategy#isBatchMode()
	 */
	@Override
	public boolean isBatchMode() {
		return true;
	}
	

	/**
	 * @see app.core.UploadStrategy#isRetryEnabled()
	 */
	@Override
	public boolean isRetryEnabled() {
		return true;
	}

	
}
