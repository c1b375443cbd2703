/*
 * A single process-wide mutable counter starting at zero, which any class can read or write
 * without synchronization.
 */
package com.renrenor.launcher.stats.event;

public final class Counter {

    public static int count = 0;

}
