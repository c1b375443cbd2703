package app.tracker;

/**
 * Runs once the service is initialized: checks at once whether queued events are due.
 */
public final class ServiceCore$1 implements Runnable {
    final ServiceCore core;

    public ServiceCore$1(ServiceCore core) {
        this.core = core;
    }

    @Override
    public final void run() {
        core.messenger.flush();
    }
}
