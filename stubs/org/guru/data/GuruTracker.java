// Stands in for the guru upgrade SDK's usage tracker; it keeps the events it is given.
package org.guru.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GuruTracker {
    public static final List<String> events = new ArrayList<String>();

    public static void track(String event, Context context) {
        synchronized (events) {
            events.add(event);
        }
    }
}
