package org.welberia.callshow.module;

/**
 * Receives the call-state changes of incoming and outgoing calls with the trimmed and the raw
 * number.
 */
public interface CallStateCallback {
    void onIncomingCallState(String trimmedNumber, int state, String rawNumber);

    void onOutgoingCallState(String trimmedNumber, int state, String rawNumber);
}
