// Stands in for the Alex analytics SDK's upload batch: a client id and the strategy that picks its events.
package org.alex.analytics.biz.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.UploadStrategy;
import app.data.EventSource;

import java.util.List;

public class EventBatch implements Parcelable {
    public String clientId;
    public UploadStrategy strategy;

    public List<AppEvent> selectEvents(EventSource source) {
        return strategy.selectEvents(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Batches only travel inside this process's messages, so nothing is flattened.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clientId);
    }
}
