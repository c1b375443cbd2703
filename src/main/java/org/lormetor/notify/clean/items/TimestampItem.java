/*
 * List row of view type 5 holding a timestamp, which stays 0 until assigned.
 */
package org.lormetor.notify.clean.items;

public final class TimestampItem implements CleanListItem {
    public long timestamp;

    public TimestampItem() {
        this.timestamp = 0l;
    }

    @Override
    public final int getViewType() {
        return 5;
    }
}
