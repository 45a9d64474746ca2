package com.nokia.maps.impl.cache;

import com.nokia.maps.core.Log;

public class CacheCleaner extends CacheThread {

    private FileCache cache ;      //!< Cache instance.
    private final Object sync;
    private boolean pending;
    private boolean cleaning;

    CacheCleaner(FileCache cache) {
        this.cache = cache ;
        this.sync = new Object();
        // Starts true so the first pass of mainLoop cleans at once, without waiting for a request.
        pending = true ;
    }

    protected void mainLoop() throws java.io.IOException,
                                     java.lang.InterruptedException {

            if (this.pending) {

                this.pending = false ;
                this.cleaning = true;
                this.doCleanup( cache.getRoot() ) ;
                this.cleaning = false ;
            }
            // A request that arrives during a cleanup leaves pending set, so the loop cleans again
            // instead of waiting.
            // The check is made under the lock, so a request between it and the wait is not lost.
            synchronized (sync) {

                // Only wait if no clean has been requested
                if (!this.pending) {
                    sync.wait() ;
                }
            }
    }

    protected void onFinally() {
        // Clears the flag even when doCleanup throws.
        cleaning = false;
    }

    public void terminate() {

        super.terminate();
        notify(true);
    }

    public void notify( boolean immediate ) {

        synchronized (sync) {

            this.pending = true ;
            // The interrupt breaks the wait or a running cleanup, and the loop resumes and sees
            // pending.
            if (immediate) interrupt();
            else if (!isCleaning()) sync.notify();
        }
    }

    public boolean isCleaning() {
        return cleaning ;
    }

    public void doCleanup( String root ) throws java.io.IOException,
                                                java.lang.InterruptedException {

        final String fullPath = root + '/' ; // must end with trailing "/"

        Log.log(36,"Starting cleanup",fullPath);

        cache.doCleaupRec( fullPath, false ) ;
    }
}
