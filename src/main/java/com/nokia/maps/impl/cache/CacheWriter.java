/*
 * Background thread that writes queued cached objects to the file system. enque pushes onto a
 * stack and wakes the thread; mainLoop blocks while the stack is empty, then doWriteFlushQueue
 * pauses briefly, pops and writes items one at a time until none remain, and finally rewrites the
 * cache info file. The stack is both the lock for queue access and the wait/notify monitor, so the
 * most recently enqueued object is written first.
 */
package com.nokia.maps.impl.cache;

import com.nokia.maps.core.Log;

import java.util.Stack;

/**
 * Pulls objects out of the write queue and write them to the file system.
 */

public class CacheWriter extends CacheThread {

    private static final int INTRA_WRITE_SLEEP_TIME = 250 ;

    // data fields
    private FileCache cache ;   //!< Cache instance.
    private final Stack writeQueue ;
    private boolean writing ;

    /**
     * Creates a new instance of CacheWriter
     */
    CacheWriter( FileCache cache ) {
        this.cache = cache ;
        writeQueue = new Stack() ;
        writing = false ;
    }

    protected void mainLoop() throws java.io.IOException,
                                     java.lang.InterruptedException {

        synchronized (writeQueue) {
            if (0 == writeQueue.size()) {
                synchronized (writeQueue) {
                    writing = false ;
                    // Clears writing before blocking so isWriting can report idle; enque or notify
                    // ends this wait.
                    writeQueue.wait() ;
                }
            }
        }
        writing = true ;
        doWriteFlushQueue( ) ;
    }

    protected void onException(Throwable t) {

        Log.log(33,"CacheWriter fatal error. Cache disabled.", t);
        synchronized (writeQueue) {
            writeQueue.setSize(0) ;         // all items
        }
        super.onException( t ) ;
    }

    protected void onFinally() {
        writing = false ;
    }


    public void doWriteFlushQueue() throws java.lang.InterruptedException,
                                           java.io.IOException {

        // wait INTRA WRITE Time to give FG thread a chance
        synchronized (writeQueue) {
            // The wait ends early if enque or notify signals the queue, so this pause lasts at
            // most 250 ms.
            writeQueue.wait( INTRA_WRITE_SLEEP_TIME ) ;
        }

        boolean any = false ;
        do {
            CachedObject nextOne = null ;
            // Pops under the lock but writes outside it, so enque is not blocked during file I/O.
            synchronized (writeQueue) {
                if (0 < writeQueue.size()) {
                    nextOne = (CachedObject)writeQueue.pop() ;
                }
            }

            if (null != nextOne) {
                any = true ;
                cache.writeCachedObject( nextOne ) ;
            }
            else {
                any = false ;
            }
        }
        while (any) ;
        cache.writeCacheInfoFile( false ) ;
    }

    public void purge() {
        synchronized (writeQueue) {
            writeQueue.setSize(0) ;         // all items
        }
    }

    public void terminate() {

        super.terminate() ;

        notify(true) ;

        synchronized (writeQueue) {

            writeQueue.setSize(0) ;         // all items
            writing = false ;
        }
    }

    public void enque( CachedObject cachedObj ) {

        synchronized (writeQueue) {

            // After terminate, running() is false and new objects are dropped instead of queued.
            if (running()) {
                writeQueue.push( cachedObj ) ;
                writeQueue.notify() ;
            }
        }
    }

    public void notify( boolean immediate ) {

        synchronized (writeQueue) {
            // Interrupting makes a pending wait throw InterruptedException, which run() catches
            // before checking whether the thread is still alive.
            if (immediate) interrupt();
            writeQueue.notify();
        }

    }

    public boolean isWriting() {
        return writing || 0 != writeQueue.size() ;
    }
}
