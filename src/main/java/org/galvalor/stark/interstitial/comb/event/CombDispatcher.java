/*
 * Keeps one shared list of CombListener objects and passes load and failure events to each of them
 * in the order they were added. Callers get the shared dispatcher through getInstance, register
 * with addListener, and later call notifyLoaded or notifyFailed with any payload object.
 */
package org.galvalor.stark.interstitial.comb.event;

import java.util.ArrayList;
import java.util.List;

public class CombDispatcher {
    private static CombDispatcher instance;
    private List<CombListener> listeners = new ArrayList();

    private CombDispatcher() {
    }

    public static CombDispatcher getInstance() {
        if (instance == null) {
            synchronized (CombDispatcher.class) {
                instance = new CombDispatcher();
            }
        }
        return instance;
    }

    public final void addListener(CombListener combListener) {
        if (this.listeners != null) {
            this.listeners.add(combListener);
        }
    }

    public final void removeListener(CombListener combListener) {
        // ArrayList.remove(Object) removes only the first matching entry, so a listener that was
        // added twice stays registered once.
        if (this.listeners != null && this.listeners.contains(combListener)) {
            this.listeners.remove(combListener);
        }
    }

    public final void notifyLoaded(Object obj) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            for (CombListener combListener : this.listeners) {
                // addListener does not reject null, so null entries can be in the list and are
                // skipped here.
                if (combListener != null) {
                    combListener.onLoaded(obj);
                }
            }
        }
    }

    public final void notifyFailed(Object obj) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            for (CombListener combListener : this.listeners) {
                if (combListener != null) {
                    combListener.onFailed(obj);
                }
            }
        }
    }
}
