package org.galvalor.stark.event;

import android.content.Context;
import android.os.Bundle;

import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.nativeads.NativeAdBundle;
import org.galvalor.stark.report.Reporter;

/**
 * Reports native ad requests and their results to the Reporter listener. An instance holds one
 * unit's reload limit: with minCount above 1, a placement is not loaded again within
 * expireMillis.
 */
public final class AdEventReporter {

    public int minCount;
    public long expireMillis;

    public AdEventReporter(int minCount, long expireMillis) {
        this.minCount = minCount;
        this.expireMillis = expireMillis;
    }

    public static void reportRequest(Context context, NativeAdBundle bundle) {
        Reporter.Listener listener = Reporter.getListener();
        if (listener == null || context == null || bundle == null) {
            return;
        }
        Bundle event = new Bundle();
        event.putString("unit_id", bundle.config.adUnitId);
        event.putString("request_id", bundle.requestId);
        listener.onEventCode(50475125, event);
    }

    public static void reportResult(Context context, NativeAdBundle bundle, int requested, int filled, ErrorCode errorCode) {
        Reporter.Listener listener = Reporter.getListener();
        if (listener == null || context == null || bundle == null) {
            return;
        }
        Bundle event = new Bundle();
        event.putString("unit_id", bundle.config.adUnitId);
        event.putString("request_id", bundle.requestId);
        event.putInt("request_num", requested);
        event.putInt("fill_count", filled);
        event.putString("result_code", errorCode.code);
        listener.onEventCode(67246709, event);
    }
}
