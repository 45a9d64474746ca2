package com.nokia.maps.impl.cache;

import com.nokia.maps.core.Log;

/**
 * Abstract base class for cache threads
 */
public abstract class CacheThread
             extends Thread {


    // data fields
    // True from construction, so work handed over before run() starts is kept.
    private boolean alive = true ;

    /**
     * Main loop for thread. Pure vertical method. Derived classes implement to
     * complete the thread specific implementation.
     */
    protected abstract void mainLoop() throws java.io.IOException,
                                              java.lang.InterruptedException ;

    /**
     * If the thread is interrupted this method is called. The default impl
     * logs the interruption.
     */
    protected static void onInterrupt() {
        Log.log(36,"Interrupted") ;
    }

    /**
     * Called when any throwable is thrown in the mail thread loop.
     * The default behaviour is to terminate the thread.
     */
    protected void onException(Throwable t) {
        terminate();
    }

    /**
     * Called when the main loop exits from any means
     */
    protected abstract void onFinally() ;

    /**
     * Terminates the thread at the nearest safe opportunity
     */
    protected void terminate() {
        alive = false ;
    }

    protected boolean running() {
        return alive ;
    }

    /**
     * Runs mainLoop over and over at minimum priority until alive is cleared; one mainLoop call is
     * one pass, not the whole life of the thread.
     */
    public void run() {

        setPriority(MIN_PRIORITY) ;
        alive = true ;

        while (alive) {
            try {
                mainLoop();
            }
            catch (java.lang.InterruptedException e) {
                // An interrupt only logs and loops again, so subclasses use interrupt() as a
                // wake-up rather than a stop.
                onInterrupt() ;
            }
            catch (Throwable t) {
                onException(t) ;
            }
            finally {
                // Runs after every pass, not just when the thread ends.
                onFinally() ;
            }
        }

        Log.log(36,"Thread exiting.") ;
    }
}
