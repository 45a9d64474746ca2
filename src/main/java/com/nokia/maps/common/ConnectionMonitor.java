/*
 * Keeps running totals of bytes sent and received through one shared instance; each method is
 * synchronized, so counts added from different threads are not lost.
 */
package com.nokia.maps.common;

/**
 * Counts the bytes sent and received over the network during this run.
 */
public class ConnectionMonitor {

    private static final ConnectionMonitor instance = new ConnectionMonitor();

    private long sent;
    private long received;

    private ConnectionMonitor() {
    }

    public static ConnectionMonitor getInstance() {
        return instance;
    }

    public synchronized void notifyReceived(long bytes) {
        received += bytes;
    }

    public synchronized void notifySent(long bytes) {
        sent += bytes;
    }

    /**
     * Both totals only grow, since nothing resets them, so this returns everything counted since
     * the class loaded.
     */
    public synchronized long getTotalSentAndReceived() {
        return sent + received;
    }
}
