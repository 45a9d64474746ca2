/*
 * Runs a background thread that carries out component and tile updates requested from other
 * threads. A request only sets a flag under lock and wakes the thread. run waits until a request
 * is pending, then pauses UPDATE_DELAY ms so that requests arriving close together merge into one
 * pass. It then runs the component update before the tile download. Each step reads and clears its
 * flag under the lock and does its work outside it.
 */
package com.nokia.maps.impl.map;

import com.nokia.maps.core.Log;
import com.nokia.maps.impl.utils.WaitHelpers;

public class MapUpdater extends Thread {
    private static final int UPDATE_DELAY = 7; // millis
    private final Object lock;
    private boolean m_alive;
    private boolean m_updateTiles;
    private boolean m_updatedComponents;
    private boolean m_zoomChanged;
    final private TileMapDisplay md;

    public MapUpdater(final TileMapDisplay md) {
        this.md = md;
        lock = new Object();
    }
    
    public void downloadTiles() {
        synchronized (lock) {
            m_updateTiles = true;
            lock.notify();
        }
    }
    
    public void updateComponents(final boolean zoomChanged) {
        synchronized (lock) {
            // Only true is stored, so a zoom change is kept until a component update consumes it,
            // even if later requests pass false.
            if(zoomChanged)
                this.m_zoomChanged = zoomChanged;
            m_updatedComponents = true;
            lock.notify();
        }
    }

    public void terminate() {
        synchronized (lock) {
            m_alive = false;
            // Interrupting breaks a pending wait, and the resulting InterruptedException ends run.
            this.interrupt();
        }
    }
    
    public void run() {
        m_alive = true;
        final Object sleepLock = new Object();
        try {
            while (m_alive) {
                synchronized (lock) {
                    // Flags are checked under the lock before waiting, so a request made while the
                    // last pass was running is not missed.
                    if (!isUpdatePending())
                        lock.wait();
                }
                WaitHelpers.wait(sleepLock, UPDATE_DELAY);
                doUpdateComponents();
                doTileUpdate();
            }
        } catch (InterruptedException e) {
            Log.log(1, "MapUpdater interrupted", e);
        } catch (Throwable e) {
            Log.log(1, "MapUpdater exception", e);
            // Any other failure is reported to the display with a null tile, and the thread ends.
            md.tileError(null, e);
        }
    }

    void doTileUpdate() {
        boolean update;
        synchronized (lock) {
            update = m_updateTiles;
            m_updateTiles = false;
        }
        if(update) {
            Log.log(8, "UpdateTiles start");
            md.startDownloading();
            Log.log(8, "UpdateTiles end");
        }
    }

    void doUpdateComponents() {
        boolean doit;
        boolean zoomChanged;
        synchronized (lock) {
            doit = m_updatedComponents;
            m_updatedComponents = false;
            zoomChanged = this.m_zoomChanged;
            this.m_zoomChanged = false;
        }
        if(doit) {        
            Log.log(8, "UpdateComponents start", zoomChanged);
            md.doUpdateComponents(zoomChanged);
            Log.log(8, "UpdateComponents end");
        }
    }

    private boolean isUpdatePending() {
        return m_updateTiles || m_updatedComponents;
    }
}
