package com.nokia.maps.impl.utils;

/**
 * Waiting on a lock.
 */
public class WaitHelpers {

    /** Waits up to ms milliseconds on the lock, or until it is notified. */
    public static void wait(Object lock, long ms) throws InterruptedException {
        synchronized (lock) {
            lock.wait(ms);
        }
    }
}
