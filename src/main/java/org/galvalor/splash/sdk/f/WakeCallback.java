/*
 * Receives wake events with an int code; WakeDispatcher invokes the instance stored in
 * SharedState.store.
 */
package org.galvalor.splash.sdk.f;

import android.content.Context;

public interface WakeCallback {
    void onWake(Context context, int code);
}
