/*
 * Each static log call keeps a line only if its level has a severity bit set. write then adds '\n'
 * and queues the line under the queue's lock. The Writer waits for a line, sleeps a second, and
 * drains the queue to the stream and/or the console as m_logTo selects, flushing once per batch.
 * Any failure except an interrupt empties the queue and stops logging for the rest of the run.
 */
package com.nokia.maps.core;

import com.nokia.maps.impl.utils.CloseHelpers;

import java.io.OutputStream;
import java.util.Vector;

/**
 * Internal log. A level is a bitmask: the severity bits are 1 (error), 2 (warning) and 4 (info),
 * the other bits name the module (8 map, 16 network, 32 cache, 64 KML, 128 places). Only errors
 * and warnings are written. Lines are queued and written by the Writer thread, which starts with
 * the first line.
 */
public class Log {

    /** Severity bits that are written. */
    private static final int SEVERITY_MASK = 3;

    private static Log instance;

    boolean m_alive = true;
    final Vector m_queue = new Vector();
    OutputStream m_os;
    /**
     * Where lines go: 1 to the console only, 2 to m_os only (nowhere when m_os is null), 3 to
     * both; any other value acts like 1.
     */
    int m_logTo = 1;

    private Log() {
    }

    private static synchronized Log getInstance() {
        if (instance == null) {
            instance = new Log();
            // The lock on getInstance makes sure a single writer thread is started, together with
            // the first instance.
            new Thread(new Writer(instance)).start();
        }
        return instance;
    }

    /** Blocks until a line is queued. */
    void waitForLog() throws InterruptedException {
        synchronized (m_queue) {
            while (m_queue.isEmpty()) {
                m_queue.wait();
            }
        }
    }

    /** Removes and returns the oldest queued line, with its '\n', or null when none is queued. */
    String getSingleLine() {
        synchronized (m_queue) {
            if (m_queue.isEmpty()) {
                return null;
            }
            String line = (String) m_queue.elementAt(0);
            m_queue.removeElementAt(0);
            return line;
        }
    }

    private static boolean isLogged(int level) {
        // Example: 66 = 64 + 2 is a KML warning and is written; 68 = 64 + 4 is KML info and is
        // dropped.
        return (level & SEVERITY_MASK) != 0;
    }

    private static void write(StringBuffer line) {
        Log log = getInstance();
        // Once the writer has failed, lines are dropped here instead of piling up in a queue
        // nobody drains.
        if (!log.m_alive) {
            return;
        }
        line.append('\n');
        synchronized (log.m_queue) {
            log.m_queue.addElement(line.toString());
            // Wakes the writer blocked in waitForLog; notify must be called while holding the
            // queue's monitor.
            log.m_queue.notify();
        }
    }

    public static void log(int level, String msg) {
        if (isLogged(level)) {
            write(new StringBuffer(msg));
        }
    }

    public static void logIf(boolean condition, int level, String msg) {
        if (condition) {
            log(level, msg);
        }
    }

    /** Also serves Strings and Throwables, whose text follows the message. */
    public static void log(int level, String msg, Object o) {
        if (isLogged(level)) {
            write(new StringBuffer(msg).append(' ').append(o));
        }
    }

    public static void log(int level, String msg, int i) {
        if (isLogged(level)) {
            write(new StringBuffer(msg).append(' ').append(i));
        }
    }

    public static void log(int level, String msg, boolean b) {
        if (isLogged(level)) {
            write(new StringBuffer(msg).append(' ').append(b));
        }
    }

    public static void log(int level, String msg, int i1, int i2) {
        if (isLogged(level)) {
            write(new StringBuffer(msg).append(' ').append(i1).append(' ').append(i2));
        }
    }

    public static void log(int level, String msg, int i1, int i2, int i3) {
        if (isLogged(level)) {
            write(new StringBuffer(msg).append(' ').append(i1).append(' ').append(i2)
                    .append(' ').append(i3));
        }
    }

    public static void log(int level, String msg, String s, int i) {
        if (isLogged(level)) {
            write(new StringBuffer(msg).append(' ').append(s).append(' ').append(i));
        }
    }

    public static void log(int level, String msg, String s, int i1, int i2) {
        if (isLogged(level)) {
            write(new StringBuffer(msg).append(' ').append(s).append(' ').append(i1)
                    .append(' ').append(i2));
        }
    }

    private static final class Writer implements Runnable {

        private final Log log;

        Writer(Log log) {
            this.log = log;
        }

        public void run() {

            while (this.log.m_alive) {
                try {
                    this.log.waitForLog();
                    // The pause lets lines queued in the meantime be written in this same pass,
                    // with one flush.
                    Thread.sleep(1000L);
                    String line = this.log.getSingleLine();
                    boolean wroteToStream = false;

                    while (null != line) {
                        byte[] buf;

                        if (this.log.m_os != null && (this.log.m_logTo == 3 || this.log.m_logTo == 2)) {
                            buf = line.getBytes();
                            this.log.m_os.write(buf, 0, buf.length);
                            wroteToStream = true;
                        }

                        // The console gets the line when m_logTo is 3, or when it is not 2 and the
                        // stream took nothing, as with the default 1.
                        if (this.log.m_logTo == 3 || !wroteToStream && this.log.m_logTo != 2) {
                            // Strips the '\n' added by write, since println adds its own line end.
                            System.out.println(line.substring(0, line.length() - 1));
                        }

                        line = this.log.getSingleLine();
                    }

                    if (this.log.m_os != null && wroteToStream) {
                        this.log.m_os.flush();
                    }
                } catch (InterruptedException e) {
                } catch (Throwable e) {
                    // A write or flush failure lands here: clearing the queue and setting m_alive
                    // false ends this loop and makes write drop all later lines.
                    synchronized (this.log.m_queue) {
                        this.log.m_queue.setSize(0);
                    }
                    this.log.m_alive = false;
                }
            }

            // Reached only after m_alive turns false, so the stream is closed once, when logging
            // has stopped for good.
            CloseHelpers.closeIgnoreErrors(this.log.m_os);
        }
    }
}
