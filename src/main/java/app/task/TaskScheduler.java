package app.task;

import app.tracker.ThreadPool;

import bolts.Continuation;
import bolts.Task;

/**
 * Runs a continuation on the analytics thread after a delay.
 */
public final class TaskScheduler {

    public static Task schedule(long delayMillis, Continuation continuation) {
        return Task.delay(delayMillis).continueWith(continuation, ThreadPool.executor);
    }
}
