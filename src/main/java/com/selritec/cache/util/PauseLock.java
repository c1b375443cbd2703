/*
 * A one-shot gate: waitFor blocks on this object's monitor while running is true. It returns on
 * wakeUp or on timeout. After wakeUp, later calls return at once.
 */
package com.selritec.cache.util;

/**
 * 暂停锁
 *
 */
public final class PauseLock {

    /**
     * 锁是否有效, 为 true 时 waitFor 会阻塞
     */
    public boolean running = true;

    public boolean ready = true;

    /**
     * 阻塞当前线程, 除非被唤醒; timeOut 为 0 时一直等待
     */
    public final void waitFor(int timeOut) {
        synchronized (this) {
            try {
                if (running) {
                    if (timeOut == 0) {
                        // An interrupt ends the wait through the catch below and is not rethrown.
                        wait();
                    } else {
                        wait(timeOut);
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * 唤醒当前锁,唤醒后不能再次lock使用.
     */
    public final void wakeUp() {
        synchronized (this) {
            // notify releases one waiting thread, and running is cleared under the same lock.
            notify();
            running = false;
        }
    }
}
