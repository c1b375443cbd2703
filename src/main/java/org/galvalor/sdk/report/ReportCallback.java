package org.galvalor.sdk.report;

import android.content.Context;

/**
 * Callback set on the locker config; EventReporter forwards every event here, already offset.
 */
public interface ReportCallback {

    /**
     * Receives a locker event.
     *
     * @param context
     * @param eventCode the reported event id
     */
    void report(Context context, int eventCode);
}
