package org.galvalor.stark.report;

import android.os.Bundle;

/**
 * Process-wide holder for the event reporter listener; all state is static, so one listener serves
 * the whole process.
 */
public final class Reporter {

    public static String TAG = "StarkEventsReporter";

    public static boolean enabled = false;

    private static Listener listener;

    /**
     * Synchronized on the class, but getListener reads without the lock, so a reader may briefly
     * see the previous listener.
     */
    public static synchronized void setListener(Listener listener) {
        Reporter.listener = listener;
    }

    public static Listener getListener() {
        return listener;
    }

    public interface Listener {

        /**
         * Callback for actual stark code event.
         *
         * @param code the event code
         * @param args the arguments
         */
        void onEventCode(final int code, Bundle args);

        /**
         * Callback for format output event.
         *
         * @param bundle the event data
         */
        void onEvent(final Bundle bundle);
    }
}
