package app.tracker;

/**
 * Runs once the service is initialized: checks at once whether queued events are due.
 */
public final class CheckDueEventsTask implements Runnable {
    final ServiceCore core;

    public CheckDueEventsTask(ServiceCore core) {
        this.core = core;
    }

    @Override
    public final void run() {
        core.messenger.flush();
    }
}
