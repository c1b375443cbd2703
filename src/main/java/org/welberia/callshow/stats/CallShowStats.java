package org.welberia.callshow.stats;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Analytics stand-in of call show: keeps the event ids it is given.
 */
public final class CallShowStats {

    public static final List<Integer> events = new ArrayList<Integer>();

    public static synchronized void logEvent(Context context, int event) {
        events.add(event);
    }
}
