package org.galvalor.stark.interstitial;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.galvalor.stark.interstitial.loader.InterstitialLoader;

/**
 * Loads one interstitial from the ad units set on the builder; loadTask runs the load.
 */
public final class InterstitialAdLoader {

    public final InterstitialLoadTask loadTask;

    InterstitialAdLoader(InterstitialLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    /**
     * load() is called when no unit filled, load(controller) with the loaded interstitial.
     */
    public final void setListener(InterstitialLoader listener) {
        loadTask.listener = listener;
    }

    public static final class Builder {
        private final Context context;
        private final String placementId;
        private final ArrayList<String> adUnits = new ArrayList<>();
        private long timeoutMillis;
        public final HashMap<String, Long> cacheExpiredTimes = new HashMap<>();

        public Builder(Context context, String placementId) {
            this.context = context.getApplicationContext();
            this.placementId = placementId;
        }

        public final Builder setAdUnit(String adUnit, long timeoutMillis) {
            adUnits.add(adUnit);
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public final InterstitialAdLoader build() {
            InterstitialLoadTask loadTask = new InterstitialLoadTask(context, placementId, adUnits, cacheExpiredTimes);
            loadTask.unitRequest.bestWaiting = timeoutMillis;
            return new InterstitialAdLoader(loadTask);
        }
    }
}
