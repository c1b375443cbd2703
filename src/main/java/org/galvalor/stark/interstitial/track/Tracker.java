package org.galvalor.stark.interstitial.track;

import android.os.Bundle;

/**
 * Holds the process-wide tracking switch and the one listener that receives every tracking report.
 */
public final class Tracker {

    public static boolean enabled = false;
    public static String tag = "";

    private static TrackListener listener;

    /**
     * Replaces any earlier listener; passing null turns reporting off, because every report
     * returns early without a listener.
     */
    public static synchronized void setListener(TrackListener listener) {
        Tracker.listener = listener;
    }

    public static TrackListener getListener() {
        return listener;
    }


    public interface TrackListener {

        void onEvent(int eventId, Bundle data);

        void onSessionEvent(Bundle data);
    }
}
