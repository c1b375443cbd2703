/*
 * Captures a Context and NoxInfo and passes both to AzckGuideActivity.start when run, so the
 * launch happens on whatever thread runs the task.
 */
package ui.guide;

import android.content.Context;

import com.azck.AzckGuideActivity;
import com.miralor.data.NoxInfo;

public final class GuideLaunchTask implements Runnable {

    final Context context;
    final NoxInfo info;

    public GuideLaunchTask(Context context, NoxInfo info) {
        this.context = context;
        this.info = info;
    }

    @Override
    public final void run() {
        AzckGuideActivity.start(context, info);
    }
}
