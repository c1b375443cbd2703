package org.galvalor.stark.reporting;

import android.content.Context;
import android.os.Bundle;

import org.galvalor.stark.nativeads.AdResult;
import org.galvalor.stark.nativeads.ErrorCode;
import org.galvalor.stark.report.Reporter;

/**
 * Reports what a network adapter does (request, result, impression, click) to the Reporter
 * listener.
 */
public final class AdEventReporter {

    public static void report(Context context, AdResult request, String networkName) {
        Bundle event = create(request, networkName);
        send(context, 50475125, event);
    }

    public static void report(Context context, AdResult request, String networkName, int fillCount,
                              ErrorCode errorCode, String detailCode) {
        Bundle event = create(request, networkName);
        event.putInt("fill_count", fillCount);
        event.putString("result_code", errorCode.code);
        if (detailCode != null) {
            event.putString("result_detail", detailCode);
        }
        send(context, 67246709, event);
    }

    public static void report(Context context, AdResult request, String adId, String networkName) {
        Bundle event = create(request, networkName);
        event.putString("ad_id", adId);
        send(context, 67246453, event);
    }

    public static void reportClick(Context context, AdResult request, String adId, String networkName) {
        Bundle event = create(request, networkName);
        event.putString("ad_id", adId);
        send(context, 67245685, event);
    }

    private static Bundle create(AdResult request, String networkName) {
        Bundle event = new Bundle();
        event.putString("network", networkName);
        if (request != null) {
            event.putString("unit_id", request.adUnitId);
            event.putString("placement_id", request.placementId);
            event.putString("request_id", request.requestId);
        }
        return event;
    }

    private static void send(Context context, int eventCode, Bundle event) {
        Reporter.Listener listener = Reporter.getListener();
        if (listener != null && context != null) {
            listener.onEventCode(eventCode, event);
        }
    }
}
