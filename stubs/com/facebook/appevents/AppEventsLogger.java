// Stands in for Facebook's app-events logger: keeps the events it is given instead of uploading them.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    public static final List<Bundle> events = new ArrayList<>();
    private final String applicationId;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    public void logEvent(String eventName, double valueToSum) {
        Bundle event = new Bundle();
        event.putDouble("_valueToSum", valueToSum);
        logEvent(eventName, event);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Bundle event = parameters == null ? new Bundle() : new Bundle(parameters);
        event.putString("_eventName", eventName);
        event.putString("_appId", applicationId);
        synchronized (events) {
            events.add(event);
        }
    }
}
