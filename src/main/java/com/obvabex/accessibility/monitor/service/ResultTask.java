package com.obvabex.accessibility.monitor.service;

/**
 * A task the accessibility service carries out while the caller waits for its result.
 */
public class ResultTask {
    public long expireTime = 10000L;
    public volatile boolean success;
    private boolean done;

    /** Waits until the task ends or its expire time has passed. */
    public synchronized void waitForResult() throws InterruptedException {
        long end = System.currentTimeMillis() + expireTime;
        while (!done) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return;
            }
            wait(left);
        }
    }

    synchronized void finish(boolean result) {
        if (!done) {
            success = result;
            done = true;
            notifyAll();
        }
    }

    synchronized boolean isDone() {
        return done;
    }
}
