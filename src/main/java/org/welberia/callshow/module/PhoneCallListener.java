/*
 * Turns telephony call-state changes into call events for a CallStateHandler. Each change has
 * separators stripped from its number and is passed to an anonymous callback that keeps the
 * previous state, the current number, the looked-up contact and the off-hook start time. When no
 * number is tracked yet, a non-idle change carrying one starts a background contact lookup, and
 * its state update waits until the lookup finishes on the UI thread. Ringing then idle reports a
 * missed call, and off-hook then idle reports an ended call with its duration. Both reset the
 * number, contact and start time.
 */
package org.welberia.callshow.module;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

import org.welberia.callshow.model.CallRecord;
import org.welberia.callshow.model.ContactInfo;
import org.welberia.callshow.util.ContactUtils;

public final class PhoneCallListener extends PhoneStateListener {

    Context         context;
    /**
     * Built from the context passed in, not from the stored application context.
     */
    CallStateHandler recorder;
    boolean         inCall;

    public PhoneCallListener(Context context) {
        this.context = context.getApplicationContext();
        recorder = new DefaultCallStateHandler(context);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // A null number stays null. The unstripped number is kept and is later recorded as
        // rawNumber.
        String trimmed = incomingNumber == null ? null : PhoneNumberUtils.stripSeparators(incomingNumber);
        stateCallback.onIncomingCallState(trimmed, state, incomingNumber);
    }

    /**
     * Its fields carry state from one state change to the next, across the whole life of a call.
     */
    CallStateCallback stateCallback = new CallStateCallback() {

        private ContactInfo lastInfo;

        // 0 equals CALL_STATE_IDLE, so the first ringing change counts as a new incoming call.
        private int   state         = 0;
        private String number        = null;
        private long   callStartTime = 0;

        @Override
        public final void onIncomingCallState(final String trimedPhoneNumber, final int newState, final String incomingNumber) {
            // The lookup runs only while no number is tracked. Idle changes, changes without a
            // number and every later change go straight to updateState.
            if (newState == TelephonyManager.CALL_STATE_IDLE
                    || TextUtils.isEmpty(trimedPhoneNumber) || number != null) {
                updateState(newState, incomingNumber);

            } else {
                number = trimedPhoneNumber;
                loadThenRun(number, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        updateState(newState, incomingNumber);
                    }
                });
            }
        }

        // looks the contact up in the background, then continues on the UI thread
        private void loadThenRun(final String trimedPhoneNumber, final CompletionCallback completion) {
            // The continuation runs on the UI thread whether or not the query threw. A failed
            // query gives a null result, so lastInfo becomes null and the call is treated as
            // coming from a non-contact.
            Task.call(
                    new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            return ContactUtils.queryContact(trimedPhoneNumber, context);
                        }
                    }, Task.BACKGROUND_EXECUTOR)
                    .continueWith(new Continuation<Object, Object>() {
                                @Override
                                public Object then(Task task) throws Exception {
                                    if (task != null) {
                                        lastInfo = (ContactInfo) task.getResult();
                                    }
                                    if (completion != null) {
                                        completion.onComplete();
                                    }
                                    return true;
                                }
                            },
                            Task.UI_THREAD_EXECUTOR, null);
        }

        private void updateState(int newState, String incomingNumber) {
            // The start time is taken at the first off-hook only, and a later off-hook keeps it.
            if (newState == TelephonyManager.CALL_STATE_OFFHOOK && callStartTime <= 0) {
                callStartTime = System.currentTimeMillis();
            }
            // Entering ringing from any other state fires onIncomingCall and then onCallActive.
            if (state != TelephonyManager.CALL_STATE_RINGING && newState == TelephonyManager.CALL_STATE_RINGING) {
                if (recorder != null) {
                    recorder.onIncomingCall();
                    recorder.onCallActive();
                }
            }
            // Ringing straight to idle means the call was never answered, so it is reported as
            // missed.
            if (state == TelephonyManager.CALL_STATE_RINGING && newState == TelephonyManager.CALL_STATE_IDLE) {
                if (recorder != null) {
                    recorder.onMissedCall(buildInfo(incomingNumber));
                }
                number        = null;
                lastInfo = null;
                callStartTime = 0;
            }
            if (state == TelephonyManager.CALL_STATE_OFFHOOK && newState == TelephonyManager.CALL_STATE_IDLE) {
                CallRecord info = buildInfo(incomingNumber);
                // The cast applies before the division. For example, 12345 ms gives 12345 / 1000 =
                // 12, stored as "12".
                info.duration = String.valueOf((int) (System.currentTimeMillis() - callStartTime) / 1000);
                if (recorder != null) {
                    recorder.onCallEnded(info);
                }
                number        = null;
                lastInfo = null;
                callStartTime = 0;
            }
            // The state is updated last so the transition checks above compare against the
            // previous state.
            state = newState;
        }

        private CallRecord buildInfo(String incomingNumber) {
            CallRecord info = new CallRecord();
            boolean existed = false;
            if (lastInfo != null) {
                existed = true;
                info.contactId = lastInfo.contactId;
                info.name          = lastInfo.name;
                info.photoId = lastInfo.photoId;
            }
            // isContact is true only when the lookup found a contact.
            info.isContact = existed;
            info.number = number;
            info.rawNumber = incomingNumber;
            return info;
        }

        @Override
        public final void onOutgoingCallState(final String trimedPhoneNumber, final int newState, final String incomingNumber) {
            // 2 is CALL_STATE_OFFHOOK. Without a number, onCallActive fires at once. With a
            // number, it fires after the lookup, and the return stops finishState from running
            // twice.
            if (2 == newState) {
                if (TextUtils.isEmpty(trimedPhoneNumber)) {
                    if (recorder != null) {
                        recorder.onCallActive();
                    }
                } else {
                    number = trimedPhoneNumber;
                    if (callStartTime <= 0) {
                        callStartTime = System.currentTimeMillis();
                    }
                    loadThenRun(number, new CompletionCallback() {
                        @Override
                        public void onComplete() {
                            if (recorder != null) {
                                recorder.onCallActive();
                            }
                            finishState(newState, incomingNumber);
                        }
                    });
                    return;
                }
            }
            finishState(newState, incomingNumber);
        }

        // Reports an off-hook to idle change as an ended call, like updateState but without
        // ringing handling, then resets the tracked call.
        private void finishState(int newState, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_OFFHOOK && newState == TelephonyManager.CALL_STATE_IDLE) {
                CallRecord info = new CallRecord();
                boolean existed = false;
                if (lastInfo != null) {
                    existed = true;
                    info.contactId = lastInfo.contactId;
                    info.name          = lastInfo.name;
                    info.photoId = lastInfo.photoId;
                }
                info.isContact = existed;
                info.number = number;
                info.rawNumber = incomingNumber;
                info.duration = String.valueOf((int) (System.currentTimeMillis() - callStartTime) / 1000);
                if (recorder != null) {
                    recorder.onCallEnded(info);
                }
                number = null;
                lastInfo = null;
                callStartTime = 0;
            }
            state = newState;
        }
    };

    interface CompletionCallback {
        void onComplete();
    }
}
