// Stands in for the Neptune activation/update SDK's update-check request: the report content, posted as the body.
package org.neptune.request;

import android.content.Context;

public class ReportRequest {
    public final Context context;
    public final String content;

    public ReportRequest(Context context, String content) {
        this.context = context;
        this.content = content;
    }
}
