/*
 * A lazily created singleton that records the last call state reported to its PhoneStateListener;
 * isRinging reads that state. The listener gets reports only once it is registered with the
 * telephony service. Callers are held as weak references in a list that is locked while it is
 * walked.
 */
package com.sellelia.aar.applock.h;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CallStateMonitor {

    private static CallStateMonitor instance = null;

    private Context context = null;

    /**
     * Only state changes are handled. A repeated report of the current state is ignored by the
     * comparison below.
     */
    public PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public final void onCallStateChanged(int state, String number) {
            super.onCallStateChanged(state, number);

            if (state != callState) {
                callState = state;

                if (callState == TelephonyManager.CALL_STATE_RINGING) {
                    synchronized (callbacks) {
                        for (WeakReference<Object> refHolder : callbacks) {
                            if (refHolder.get() != null) {
                                refHolder.get();
                            }
                        }
                    }
                } else if (callState == TelephonyManager.CALL_STATE_IDLE) {
                    synchronized (callbacks) {
                        for (WeakReference<Object> refHolder : callbacks) {
                            if (refHolder.get() != null) {
                                refHolder.get();
                            }
                        }
                    }
                } else if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    synchronized (callbacks) {
                        for (WeakReference<Object> refHolder : callbacks) {
                            if (refHolder.get() != null) {
                                refHolder.get();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Starts as IDLE, so a first IDLE report counts as no change, and isRinging stays false until
     * RINGING is reported.
     */
    int callState = TelephonyManager.CALL_STATE_IDLE;

    /**
     * Weak references do not keep the listed objects alive. An entry can read as null once its
     * object is collected, which is why each get() is checked.
     */
    ArrayList<WeakReference<Object>> callbacks = new ArrayList<WeakReference<Object>>();

    private CallStateMonitor(Context ctx) {
        this.context = ctx;
    }

    /**
     * Locking on the class makes concurrent first calls create exactly one instance. The context
     * from the first call is kept, and contexts passed later are ignored.
     */
    public static CallStateMonitor getInstance(Context context) {
        synchronized (CallStateMonitor.class) {
            if (instance == null) {
                instance = new CallStateMonitor(context);
            }
        }
        return instance;
    }

    public final boolean isRinging() {
        return this.callState == TelephonyManager.CALL_STATE_RINGING;
    }
}
