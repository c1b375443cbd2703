// Stands in for the Alex analytics SDK's batch that carries one event (or none, for a flush) with its extras.
package org.alex.analytics.biz.core.domain;

import android.os.Bundle;

public class EventEnvelope extends EventBatch {
    public AppEvent event;
    public String token;
    public Bundle extras;

    public static EventEnvelope create(AppEvent event, String token, Bundle extras) {
        EventEnvelope envelope = new EventEnvelope();
        envelope.event = event;
        envelope.token = token;
        envelope.extras = extras;
        return envelope;
    }
}
