// Stands in for the guru upgrade SDK's Play broadcast receiver base: every received intent is handed to dispatch.
package org.guru.openapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class AbstractPlayReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            dispatch(intent, context);
        }
    }

    protected abstract void dispatch(Intent intent, Context context);
}
