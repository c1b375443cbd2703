package app.tracker;

import org.alex.analytics.IEventListener;

/**
 * Unregisters an event listener.
 */
public final class RemoveListenerTask implements Runnable {
    final ServiceCore core;
    final IEventListener listener;

    public RemoveListenerTask(ServiceCore core, IEventListener listener) {
        this.core = core;
        this.listener = listener;
    }

    @Override
    public final void run() {
        synchronized (core.listeners) {
            core.listeners.remove(listener);
        }
    }
}
