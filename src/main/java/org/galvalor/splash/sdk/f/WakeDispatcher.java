/*
 * Forwards a code to the WakeCallback in SharedState.store, and does nothing when none is set.
 */
package org.galvalor.splash.sdk.f;

import android.content.Context;

import org.galvalor.splash.sdk.shared.SharedState;

public final class WakeDispatcher {
    public static void dispatch(Context context, int code) {
        WakeCallback wakeCallback = SharedState.store;
        if (wakeCallback != null) {
            // The code is shifted by 60000, so dispatching 5 reaches onWake as 60005.
            wakeCallback.onWake(context, code + 60000);
        }
    }
}
