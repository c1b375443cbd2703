// Stands in for the maker's shared background executor (org.interlaken): one cached thread pool for the process.
package org.interlaken.common.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorHolder implements Executor {
    private static final ExecutorHolder instance = new ExecutorHolder();
    private final ExecutorService pool = new ThreadPoolExecutor(0, 16, 30L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.CallerRunsPolicy());

    private ExecutorHolder() {
    }

    public static ExecutorHolder getInstance() {
        return instance;
    }

    public static Executor get() {
        return instance.pool;
    }

    public static Executor getExecutor() {
        return instance.pool;
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
