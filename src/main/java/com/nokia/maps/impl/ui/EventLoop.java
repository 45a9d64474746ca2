package com.nokia.maps.impl.ui;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the key repeat and touch tasks of a canvas one after the other on a single thread, apart
 * from the UI thread.
 */
public class EventLoop {

    private final Timer timer = new Timer();

    /**
     * Runs the runnable once, delayMs from now.
     *
     * @return the task, which can be cancelled until it has run
     */
    public EventLoopTask asyncRun(Runnable runnable, long delayMs) {
        EventLoopTask task = new EventLoopTask(runnable);
        timer.schedule(task, delayMs);
        return task;
    }

    public static class EventLoopTask extends TimerTask {
        private final Runnable runnable;

        EventLoopTask(Runnable runnable) {
            this.runnable = runnable;
        }

        public void run() {
            runnable.run();
        }
    }
}
