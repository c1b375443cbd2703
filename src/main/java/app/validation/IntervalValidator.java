/*
 * Reports whether the time since the last upload is out of range. Negative values always are. The
 * upper limit is 7200000 ms with zero failures and 300000 ms with any other count, and a value
 * exactly at the limit is still in range.
 */
package app.validation;

import app.callback.IntervalCheck;

public final class IntervalValidator implements IntervalCheck {

    // 上次成功后最长2小时，失败后最长5分钟
    @Override
    public final boolean isOutOfRange(long intervalMillis, int failureCount) {
        if (failureCount == 0) {
            return intervalMillis < 0 || intervalMillis > 7200000;
        } else {
            return intervalMillis < 0 || intervalMillis > 300000;
        }
    }
}
