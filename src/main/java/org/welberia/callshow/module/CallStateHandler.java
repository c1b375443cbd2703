package org.welberia.callshow.module;

import org.welberia.callshow.model.CallRecord;

/**
 * Told by the call listener when a call rings, becomes active, is missed or ends.
 */
public interface CallStateHandler {
    void onIncomingCall();

    void onCallActive();

    void onMissedCall(CallRecord record);

    void onCallEnded(CallRecord record);
}
