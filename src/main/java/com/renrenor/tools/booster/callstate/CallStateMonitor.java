/*
 * Keeps one process-wide monitor that tracks the phone call state and passes each change to weakly
 * held listeners. The public PhoneStateListener receives events only after it is passed to
 * TelephonyManager.listen. When the state changes, it records the new state and calls onRinging,
 * onIdle or onOffhook on every listener that has not been collected. addListener, removeListener
 * and the dispatch all lock the listener list.
 */
package com.renrenor.tools.booster.callstate;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CallStateMonitor {

  public PhoneStateListener listener = new PhoneStateListener(){
      @Override
      public final void onCallStateChanged(int state, String incomingNumber) {
          super.onCallStateChanged(state, incomingNumber);
          // Repeated reports of the same state are ignored, so listeners hear only transitions;
          // because the state starts as IDLE, a first IDLE report fires nothing.
          if (state != callState) {
              callState = state;
              if (callState == TelephonyManager.CALL_STATE_RINGING) {
                  synchronized (listeners) {
                      for(WeakReference<CallStateListener> ref : listeners) {
                          // Collected listeners are skipped, but their empty references stay in
                          // the list.
                          if (ref.get() != null) {
                              ref.get().onRinging();
                          }
                      }
                  }
              } else if (callState == TelephonyManager.CALL_STATE_IDLE) {
                  synchronized (listeners) {
                      for(WeakReference<CallStateListener> ref : listeners) {
                          if (ref.get() != null) {
                              ref.get().onIdle();
                          }
                      }
                  }
              } else if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                  synchronized (listeners) {
                      for(WeakReference<CallStateListener> ref : listeners) {
                          if (ref.get() != null) {
                              ref.get().onOffhook();
                          }
                      }
                  }
              }
          }
      }
  };
  public interface CallStateListener {
    public void onRinging();
    public void onIdle();
    public void onOffhook();
  }
  private static CallStateMonitor instance = null;
  public Context context = null;
  /**
   * Written by the telephony callback and read by isRinging, which stays false until the first
   * RINGING event.
   */
  int callState = TelephonyManager.CALL_STATE_IDLE;
  ArrayList<WeakReference<CallStateListener>> listeners = new ArrayList<WeakReference<CallStateListener>>();
  /**
   * Only the first caller's context is stored; later callers get the same instance whatever
   * context they pass.
   */
  public static CallStateMonitor getInstance(Context context) {
    synchronized(CallStateMonitor.class) {
      if (instance == null) {
        instance = new CallStateMonitor(context);
      }
    }
    return instance;
  }
  private CallStateMonitor(Context context) {
    this.context = context;
  }

  public final boolean isRinging() {
    return callState == TelephonyManager.CALL_STATE_RINGING;
  }
  public final void addListener(CallStateListener listener) {
    synchronized(listeners) {
      for(WeakReference<CallStateListener> ref : listeners) {
        // Duplicates are found by identity, so adding the same object twice keeps one entry.
        if (ref.get() == listener) {
          return;
        }
      }
      listeners.add(new WeakReference<CallStateListener>(listener));
    }
  }
  public final void removeListener(CallStateListener listener) {
    synchronized(listeners) {
      for(WeakReference<CallStateListener> ref : listeners) {
        if (ref.get() == listener) {
          // Returning right after remove stops the loop from advancing an iterator over a changed
          // list, which would throw ConcurrentModificationException.
          listeners.remove(ref);
          return;
        }
      }
    }
  }
}
