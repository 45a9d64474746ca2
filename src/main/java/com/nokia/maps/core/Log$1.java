package com.nokia.maps.core;

import com.nokia.maps.impl.utils.CloseHelpers;

/**
 * Background writer that drains the log queue until m_alive is false, then closes the output
 * stream.
 */
class Log$1 implements Runnable {

    private final Log log;

    Log$1(Log log) {
        this.log = log;
    }

    public void run() {

        while (this.log.m_alive) {
            try {
                this.log.waitForLog();
                // Waits one second after being woken so lines that arrive together are written in
                // one batch.
                Thread.sleep(1000L);
                String line = this.log.getSingleLine();
                boolean wroteToStream = false;

                while (null != line) {
                    byte[] buf;

                    // Modes 2 and 3 write to the stream. Mode 3 also prints to the console. Other
                    // modes print to the console only.
                    if (this.log.m_os != null && (this.log.m_logTo == 3 || this.log.m_logTo == 2)) {
                        buf = line.getBytes();
                        this.log.m_os.write(buf, 0, buf.length);
                        wroteToStream = true;
                    }

                    if (this.log.m_logTo == 3 || !wroteToStream && this.log.m_logTo != 2) {
                        // Drops the last character of each queued line, which is its terminator.
                        System.out.println(line.substring(0, line.length() - 1));
                    }

                    line = this.log.getSingleLine();
                }

                if (this.log.m_os != null && wroteToStream) {
                    this.log.m_os.flush();
                }
            } catch (InterruptedException e) {
            } catch (Throwable e) {
                // Any other failure clears the pending lines and ends the loop.
                synchronized (this.log.m_queue) {
                    this.log.m_queue.setSize(0);
                }
                this.log.m_alive = false;
            }
        }

        CloseHelpers.closeIgnoreErrors(this.log.m_os);
    }
}
