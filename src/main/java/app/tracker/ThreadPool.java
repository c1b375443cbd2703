package app.tracker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The single analytics thread: binder calls and delayed reports run on it in order.
 */
public final class ThreadPool {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
}
