// Stand-in for the maker's athene offer library: keeps the offers being shown between start and stop; it sends no tracking.
package com.tools.athene;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class OfferManager {

    private static final List<AtheneOffer> RUNNING = new ArrayList<>();

    public static synchronized void start(Context context, AtheneOffer offer) {
        if (!RUNNING.contains(offer)) {
            RUNNING.add(offer);
        }
    }

    public static synchronized void stop(Context context, AtheneOffer offer) {
        RUNNING.remove(offer);
    }
}
