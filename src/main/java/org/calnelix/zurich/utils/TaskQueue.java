package org.calnelix.zurich.utils;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The queue of download tasks waiting for a thread of the provider's pool.
 */
public final class TaskQueue extends LinkedBlockingQueue<Runnable> {
}
