package org.galvalor.stark.interstitial;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.galvalor.stark.interstitial.loader.InterstitialLoader;
import org.galvalor.stark.interstitial.tracking.EventReporter;
import org.galvalor.stark.interstitial.tracking.model.UnitRequest;

/**
 * Tries the ad units ("network:id") of one interstitial request in order. No interstitial
 * network SDK is in the app, so no unit yields a controller and the request ends with no fill.
 */
public final class InterstitialLoadTask {

    public boolean loading;
    public final WeakReference<Context> contextRef;
    public final UnitRequest unitRequest;
    public int currentIndex;
    public boolean completed;
    public final List<String> adUnits;
    final HashMap<String, Long> cacheExpiredTimes;
    InterstitialLoader listener;

    InterstitialLoadTask(Context context, String placementId, List<String> adUnits, HashMap<String, Long> cacheExpiredTimes) {
        this.contextRef = new WeakReference<>(context);
        this.adUnits = adUnits;
        this.cacheExpiredTimes = cacheExpiredTimes;
        this.unitRequest = new UnitRequest(UUID.randomUUID().toString());
        this.unitRequest.unitId = placementId;
        this.unitRequest.requestNum = adUnits.size();
    }

    public final void loadNext() {
        while (!completed && currentIndex < adUnits.size()) {
            AdController controller = createController(adUnits.get(currentIndex));
            currentIndex++;
            if (controller != null) {
                completed = true;
                loading = false;
                EventReporter.reportUnitResult(contextRef.get(), unitRequest, 1, AdResult.RESULT_0K);
                if (listener != null) {
                    listener.load(controller);
                }
                return;
            }
        }
        if (!completed) {
            notifyError(AdResult.NETWORK_NO_FILL);
        }
    }

    /**
     * The controller of a unit's network; null when the network is not in the app.
     */
    private AdController createController(String adUnit) {
        return null;
    }

    public final void notifyError(AdResult result) {
        completed = true;
        loading = false;
        EventReporter.reportUnitResult(contextRef.get(), unitRequest, 0, result);
        if (listener != null) {
            listener.load();
        }
    }

    public final void destroy() {
        if (loading && !completed) {
            EventReporter.reportUnitResult(contextRef.get(), unitRequest, 0, AdResult.LOADER_CANCEL);
        }
        completed = true;
        loading = false;
        listener = null;
    }
}
