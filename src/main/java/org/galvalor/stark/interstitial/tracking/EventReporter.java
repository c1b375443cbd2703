/*
 * Sends ad-request tracking events to the listener from Tracker.getListener() and measures the
 * time between stages with TimingCache. Each method returns silently when that listener, the
 * request or the context is null. Per source, marks are stored under the event code followed by
 * sourceId and placementId. The take values need the calls in order (requested, result, shown,
 * finished), because each stage reads the previous stage's mark. reportSourceFinished clears all
 * four marks and sends a session event rather than a coded event.
 */
package org.galvalor.stark.interstitial.tracking;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.galvalor.stark.interstitial.AdResult;
import org.galvalor.stark.interstitial.tracking.model.SourceRequest;
import org.galvalor.stark.interstitial.tracking.model.UnitRequest;
import org.galvalor.stark.interstitial.track.Tracker;

public final class EventReporter {

    /**
     * Marks the end time under the same code it sends as the event id and subtracts the session's
     * mark under key 50476405. It then clears both marks so the next unit request starts fresh.
     */
    public static void reportUnitResult(Context context, UnitRequest request, int resultCount, AdResult result) {

        Tracker.TrackListener tracker = Tracker.getListener();
        if (tracker == null || request == null || context == null) {
            return;
        }

        TimingCache.getInstance().markStart(request.sessionId, 67246965);

        long take = TimingCache.getInstance()
                .elapsedBetween(request.sessionId, "50476405", "67246965");

        TimingCache.getInstance().clearMark(request.sessionId, 67246965);
        TimingCache.getInstance().clearMark(request.sessionId, 50476405);

        Bundle eventObject = new Bundle();

        eventObject.putString("unit_id", request.unitId);
        eventObject.putInt("unit_request_num", request.requestNum);
        eventObject.putInt("unit_request_type", request.requestType);
        eventObject.putLong("unit_best_waiting", request.bestWaiting);
        eventObject.putInt("unit_prepare_icon", request.prepareIcon ? 1 : 0);
        eventObject.putInt("unit_prepare_banner", request.prepareBanner ? 1 : 0);
        eventObject.putString("session_id", request.sessionId);
        eventObject.putInt("fill_count", resultCount);

        // elapsedBetween returns -1 when either mark is missing, so take is left out rather than
        // sent as zero or negative.
        if (take > 0) {
            eventObject.putLong("take", take);
        }

        // result must be non-null; its value becomes result_code.
        eventObject.putString("result_code", result.value);

        tracker.onEvent(67246965, eventObject);
    }

    public static void reportSourceRequested(Context context, SourceRequest request) {
        Tracker.TrackListener tracker = Tracker.getListener();
        if (tracker == null || request == null || context == null) {
            return;
        }

        // Only records the start mark and sends nothing. The key is the code followed by sourceId
        // and placementId, e.g. 50475125 + "s1" + "p1" gives "50475125s1p1".
        TimingCache.getInstance().markStartNamed(request.sessionId, 50475125,
                (request.sourceId + request.placementId));
    }

    public static void reportSourceResult(Context context, SourceRequest request, int resultCount, AdResult result,
                                   String resultInfo) {
        Tracker.TrackListener tracker = Tracker.getListener();
        if (tracker == null || request == null || context == null) {
            return;
        }

        TimingCache.getInstance().markStartNamed(request.sessionId, 67246709, (request.sourceId + request.placementId));
        // Time from the requested mark to this result mark for the same source; -1 if the source
        // was never marked as requested in this session.
        long take = TimingCache.getInstance().elapsedBetweenKeys(request.sessionId, 50475125,
                67246709, (request.sourceId + request.placementId));

        // On failure the result mark is dropped, so a later reportSourceShown finds no start and
        // omits take. On success the mark is kept as the start for the shown stage.
        if (result != AdResult.RESULT_0K) {
            TimingCache.getInstance().clearMarkNamed(request.sessionId, 67246709, (request.sourceId + request.placementId));
        }

        Bundle eventObject = new Bundle();
        eventObject.putString("session_id", request.sessionId);
        eventObject.putString("placement_id", request.placementId);
        // source_id is omitted when null or empty, although the timing key above still
        // concatenates it as text.
        if (!TextUtils.isEmpty(request.sourceId)) {
            eventObject.putString("source_id", request.sourceId);
        }
        eventObject.putInt("source_request_num", request.requestNum);
        eventObject.putLong("source_timeout", request.timeout);
        eventObject.putInt("fill_count", resultCount);
        eventObject.putString("style", request.style);

        if (take > 0) {
            eventObject.putLong("take", take);
        }

        if (!TextUtils.isEmpty(resultInfo)) {
            eventObject.putString("result_info", resultInfo);
        }

        eventObject.putString("result_code", result.value);

        tracker.onEvent(67246709, eventObject);
    }

    public static void reportSourceShown(Context context, SourceRequest request, String adId) {
        Tracker.TrackListener tracker = Tracker.getListener();
        if (tracker == null || request == null || context == null) {
            return;
        }

        // Marks the shown time and measures from the result mark, which survives only a successful
        // reportSourceResult.
        TimingCache.getInstance().markStartNamed(request.sessionId, 67246453, (request.sourceId + request.placementId));

        long take = TimingCache.getInstance().elapsedBetweenKeys(request.sessionId, 67246709,
                67246453, (request.sourceId + request.placementId));

        Bundle eventObject = new Bundle();
        eventObject.putString("session_id", request.sessionId);
        eventObject.putString("placement_id", request.placementId);
        if (!TextUtils.isEmpty(request.sourceId)) {
            eventObject.putString("source_id", request.sourceId);
        }
        eventObject.putInt("source_request_num", request.requestNum);
        eventObject.putLong("source_timeout", request.timeout);
        eventObject.putString("style", request.style);

        if (!TextUtils.isEmpty(adId)) {
            eventObject.putString("ad_id", adId);
        }

        if (take > 0) {
            eventObject.putLong("take", take);
        }

        tracker.onEvent(67246453, eventObject);
    }

    public static void reportSourceFinished(Context context, SourceRequest request, String adId) {
        Tracker.TrackListener tracker = Tracker.getListener();
        if (tracker == null || request == null || context == null) {
            return;
        }

        // Measures from the shown mark to this finish mark before the clears below remove both.
        TimingCache.getInstance().markStartNamed(request.sessionId, 67245685,
                (request.sourceId + request.placementId));

        long take = TimingCache.getInstance().elapsedBetweenKeys(request.sessionId, 67246453,
                67245685, (request.sourceId + request.placementId));

        // The source's timing cycle is over: drop all of its marks
        TimingCache.getInstance().clearMarkNamed(request.sessionId, 50475125, (request.sourceId + request.placementId));
        TimingCache.getInstance().clearMarkNamed(request.sessionId, 67246709, (request.sourceId + request.placementId));
        TimingCache.getInstance().clearMarkNamed(request.sessionId, 67246453, (request.sourceId + request.placementId));
        TimingCache.getInstance().clearMarkNamed(request.sessionId, 67245685, (request.sourceId + request.placementId));

        Bundle eventObject = new Bundle();
        eventObject.putString("session_id", request.sessionId);
        eventObject.putString("placement_id", request.placementId);
        if (!TextUtils.isEmpty(request.sourceId)) {
            eventObject.putString("source_id", request.sourceId);
        }

        eventObject.putInt("source_request_num", request.requestNum);
        eventObject.putLong("source_timeout", request.timeout);
        eventObject.putString("style", request.style);

        if (!TextUtils.isEmpty(adId)) {
            eventObject.putString("ad_id", adId);
        }
        if (take > 0) {
            eventObject.putLong("take", take);
        }

        // Unlike the other reports, the finished stage goes to onSessionEvent with no event code.
        tracker.onSessionEvent(eventObject);
    }

}
