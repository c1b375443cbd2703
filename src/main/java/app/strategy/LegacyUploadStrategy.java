/*
 * Upload strategy that reads the source's pending events but always decides 0. Because of that,
 * BundleEventHandler.handleBundle neither calls sendEvents nor sendLastEvent for a batch using it.
 * Retries are allowed, batch mode is off, and the retry wait matches DeferredUploadStrategy.
 */
package app.strategy;

import app.core.ExtendedUploadStrategy;
import app.data.EventSource;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.alex.analytics.strategy.StrategyIds;

/**
 *
 * legacy 旧DB模式策略
 *
 */
public final class LegacyUploadStrategy implements ExtendedUploadStrategy {


    /**
     * @see app.core.UploadStrategy#selectEvents(app.data.EventSource)
     */
    @Override
    public List<AppEvent> selectEvents(EventSource source) {
        int strategyId = StrategyIds.SECONDARY;
        return source.getPendingEvents();
    }


    /**
     * legacy下不针对单个事件发，返回0表示等待
     * @see app.core.UploadStrategy#decideUpload(List, long, int, app.data.EventSource)
     */
    @Override
    public int decideUpload(List<AppEvent> events, long intervalOfMillis, int uploadStatusErrorCount, EventSource source){
        return 0;
    }


    /**
     * @see app.core.UploadStrategy#getRetryInterval(int)
     */
    @Override
    public long getRetryInterval(int uploadStatusErrorCount) {
        // The wait shortens only above 10 failures: 11 gives 500 ms, while 0 to 10 give 5000 ms.
        if(uploadStatusErrorCount > 10){
            return 500;
        }
        return 5000;
    }


    /**
     * legacy 下不用 batch模式
     * @see app.core.UploadStrategy#isBatchMode()
     */
    @Override
    public boolean isBatchMode() {
        return false;
    }


    /**
     * @see app.core.UploadStrategy#isRetryEnabled()
     */
    @Override
    public boolean isRetryEnabled() {
        return true;
    }

}
