package com.android.commonlib.config.monitor;

/**
 * Switch of the running-process monitor; a process that must not watch processes turns it off.
 */
public final class ProcessMonitor {

    public volatile boolean enabled = true;
}
