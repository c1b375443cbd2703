/*
 * Upload strategy for the source's immediate events that always decides 1, uses batch mode and
 * allows retries. The retry wait falls from 5000 ms to 500 ms once more than 10 failures are
 * counted.
 */
package app.strategy;

import app.core.UploadStrategy;
import app.data.EventSource;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

/**
 * 立即上传策略
 */
public final class ImmediateUploadStrategy implements UploadStrategy{


    /**
     * 失败次数超过10次时间隔500毫秒，否则每5秒
     *
     * @see app.core.UploadStrategy#getRetryInterval(int)
     */
    @Override
    public long getRetryInterval(int uploadStatusErrorCount) {
        // A count of exactly 10 still waits 5000 ms; only 11 and above wait 500 ms.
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
     * 选取立即上传的事件
     *
     * @see app.core.UploadStrategy#selectEvents(app.data.EventSource)
     */
    @Override
    public List<AppEvent> selectEvents(EventSource source) {
        return source.getImmediateEvents();
    }

    /**
     * 多少毫秒上传都默认可以，返回1表示立即上传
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
