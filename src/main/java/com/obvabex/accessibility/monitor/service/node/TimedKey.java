package com.obvabex.accessibility.monitor.service.node;

/**
 * An app rule of a ROM config: a package with a start and an end value.
 */
public final class TimedKey {
    public String pkgName;
    public long startTime;
    public long endTime;
}
