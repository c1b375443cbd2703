package app.tracker;

import org.alex.analytics.IEventListener;

/**
 * Registers an event listener once.
 */
public final class AddListenerTask implements Runnable {
    final ServiceCore core;
    final IEventListener listener;

    public AddListenerTask(ServiceCore core, IEventListener listener) {
        this.core = core;
        this.listener = listener;
    }

    @Override
    public final void run() {
        synchronized (core.listeners) {
            if (!core.listeners.contains(listener)) {
                core.listeners.add(listener);
            }
        }
    }
}
