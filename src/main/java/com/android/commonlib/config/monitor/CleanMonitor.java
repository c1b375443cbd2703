package com.android.commonlib.config.monitor;

/**
 * Clean monitor of the common library: its task and the listener told about cleaning. A process
 * that must not clean turns the task off and drops the listener.
 */
public final class CleanMonitor {

    public Task task;
    public Listener listener;

    public static final class Task {
        public volatile boolean active = true;
    }

    public interface Listener {
    }
}
