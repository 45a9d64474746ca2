package com.nokia.maps.impl.map;

import com.nokia.maps.core.Log;
import com.nokia.maps.impl.MapTileListener;
import com.nokia.maps.impl.cache.CacheParent;
import com.nokia.maps.impl.utils.GlobalConfig;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

/**
 * The tile fetcher class is responsible for handling the tile download
 * mechanisms like caching and multiple worker threads (
 * {@link com.nokia.maps.impl.map.TileLoader TileLoader} ) etc.
 * <p>
 * Workers block in {@link TileFetcher#waitForTile() waitForTile} until a tile
 * is queued, then take it with {@link TileFetcher#getTile() getTile}.
 * 
 */
public class TileFetcher {
    /** The worker threads used to download tile related data. */
    private static TileLoader[] workers;
    /** The queue of the tiles needed to be downloaded. */
    private final Stack tileQueue;
    /** The map tile listener. */
    private final MapTileListener tileMap;
    /** true if the tile fetcher is enabled. */
    private boolean enabled;
    /** internal cache. */
    private CacheParent m_cache;

    /**
     * Constructor. If there are previous workers stored, they are terminated.
     * A new TileLoader worker is created for each specified thread.
     * 
     * @param mapTileListener the map tile listener
     * @param maxMaps the cache size
     * @param nrThreads the number of threads
     */
    public TileFetcher(final MapTileListener mapTileListener, final int maxMaps, final int nrThreads) {
        tileMap = mapTileListener;
        // The fetcher starts disabled. Tiles added before renable stay queued but wake no worker,
        // because notifyWorkers returns early while disabled.
        enabled = false;
        // The first CacheParent limit scales maxMaps by the configured multiplier. For example, a
        // multiplier of 3 with maxMaps 20 gives 60.
        m_cache = new CacheParent(GlobalConfig.tileMemCacheMultiplier() * maxMaps, maxMaps);
        tileQueue = new Stack();

        // If workers are already created,
        if (null != workers) {
            // Then terminate them ;)
            for (int i = 0; i < workers.length; i++) {
                // workers is static, so building a new fetcher stops every loader started by the
                // previous one. terminate clears the loader's run flag and interrupts its wait or
                // sleep.
                workers[i].terminate();
                workers[i] = null;
            }
        }

        Log.log(20, "TileFetcher Threads", nrThreads);
        // A nrThreads of 0 starts no loader and nothing is ever fetched. A negative value throws
        // NegativeArraySizeException.
        workers = new TileLoader[nrThreads];

        for (int i = 0; i < workers.length; i++) {
            workers[i] = new TileLoader(this, m_cache, i);
            // Loaders start inside the constructor and may call back at once. That is why every
            // field is assigned before this loop.
            workers[i].start();
        }
    }

    /**
     * Returns whether the tile fetcher is enabled.
     * 
     * @return true if enabled, else false
     */
    public boolean enabled() {
        return enabled;
    }

    /**
     * Turns fetching back on after an error and wakes the loaders, so tiles queued while disabled
     * get picked up.
     */
    public void renable() {
        enabled = true;
        notifyWorkers();
    }

    /**
     * This runs on loader threads. The queue is always dropped, but only the first error while
     * enabled reaches the listener. Later ones are swallowed until renable.
     */
    public synchronized void tileError(MapTile tile, Throwable t) {
        tileQueue.setSize(0);
        if (enabled) {
            enabled = false; // one error at a time
            tileMap.tileError(tile, t);
        }
    }

    public void clearQueue() {
        Log.log(4, "clearQueue TF");
        // Well, we don't actually need to sychronize anything,
        // we just throw everything away.
        tileQueue.setSize(0);
    }

    /**
     * The queue is always emptied. Running downloads are interrupted only while enabled, and only
     * on loaders that are still alive.
     */
    public void cancelAll() {
        clearQueue();

        // Running downloads are only cancelled while the fetcher is enabled.
        if (!enabled) {
            return;
        }
        int len = workers.length;
        for (int i = 0; i < len; i++) {
            TileLoader w = workers[i];
            if (null != w && w.isAlive())
                w.doCancel();
        }
        Log.log(4, "cancelAll", tileQueue.size());
    }

    /**
     * Does nothing while disabled, so loaders blocked in waitForTile stay blocked.
     */
    public void notifyWorkers() {
        if (!enabled) {
            return;
        }
        Log.log(4, "notifyWorkers", tileQueue.size());
        synchronized (tileQueue) {
            tileQueue.notifyAll();
        }
    }

    public void add(MapTile mapTile) {
        addNoNotfiy(mapTile);
        notifyWorkers();
    }

    /**
     * Returns at once when a tile is queued. Otherwise it blocks until notifyAll or an interrupt,
     * and it may return with the queue empty again, so getTile can yield null.
     */
    public void waitForTile() throws InterruptedException {
        synchronized (tileQueue) {
            if (tileQueue.isEmpty()) {
                tileQueue.wait();
            }
        }
    }

    /// Look through tile queue for an already cached tile, or return top of queue.
    private MapTile getFirstCachedOrTopTile() throws InterruptedException {
        // Prefers a queued tile the cache already holds, because it is served without a download.
        // When several are cached, the one nearest the top wins. Without one, the newest tile is
        // popped. Cache lookups run on a copy, outside the lock.
        MapTile mapTile = null;

        MapTile copy[];
        synchronized (tileQueue) {
            copy = new MapTile[tileQueue.size()];
            tileQueue.copyInto(copy);
        }
        for (int i = 0; i < copy.length; ++i) {
            if (null != m_cache.get(copy[i]))
                mapTile = copy[i];
        }

        synchronized (tileQueue) {
            // Between the two locks another loader may take, or removeMapTiles may drop, the
            // chosen tile. In that case the top of the queue is used instead.
            if (null != mapTile && tileQueue.contains(mapTile))
                tileQueue.removeElement(mapTile);
            else if (!tileQueue.isEmpty())
                mapTile = (MapTile)tileQueue.pop();
            else
                mapTile = null;
        }

        return mapTile;
    }

    /**
     * Returns null when the queue is empty.
     */
    public MapTile getTile() throws InterruptedException {
        MapTile mapTile = null;
        if (!tileQueue.isEmpty()) {
            mapTile = getFirstCachedOrTopTile();
        }
        return mapTile;
    }

    /**
     * Passes a tile onwards to the tile map.
     * 
     * @param mapTile the map tile
     * @param image the image
     * @throws InterruptedException
     */
    public void updateTile(MapTile mapTile, byte[] image) throws InterruptedException {
        tileMap.updateTile(mapTile, image);
    }

    /**
     * Queues without waking anyone, so callers can batch adds and call notifyWorkers once.
     * Duplicates are not filtered.
     */
    public void addNoNotfiy(final MapTile mapTile) {
        Log.log(8, "addNoNotfiy", tileQueue.size());
        synchronized (tileQueue) {
            tileQueue.addElement(mapTile);
        }
    }

    /**
     * Every element must be a MapDisplayTile, or a ClassCastException is thrown. Each queued tile
     * describing the same tile as any of them is removed.
     */
    public void removeMapTiles(Vector mapTilesToRemove) {
        Log.log(8, "removeMapTiles", tileQueue.size(), mapTilesToRemove.size());

        synchronized (tileQueue) {
            for (Enumeration toRemove = mapTilesToRemove.elements(); toRemove.hasMoreElements();) {
                MapDisplayTile thisMapDisplayTile = (MapDisplayTile)toRemove.nextElement();
                for (int i = tileQueue.size() - 1; i >= 0; i--) {
                    MapTile queuedMapTile = (MapTile)tileQueue.elementAt(i);
                    if (thisMapDisplayTile.describesSameTile(queuedMapTile)) {
                        tileQueue.removeElementAt(i);
                    }
                }
            }
        }
        Log.log(8, "removeMapTiles remaining", tileQueue.size());
    }

    public void onZoomLevelChange() {
        m_cache.onZoomLevelChange();
    }

    public void disableDiskCache() {
        m_cache.disableDiskCache();
    }

    public void resetCache(int maxTiles, int minFreePercentage) {
        m_cache.resetCache(maxTiles, minFreePercentage);
    }

    public int getCurrentFreePercentage() {
        return m_cache.getCurrentFreePercentage();
    }

    public int getCurrentNumberOfObjects() {
        return m_cache.getCurrentNumberOfObjects();
    }

    public void eraseAndClear() {
        m_cache.eraseAndClear();
    }

    public void openExistingOrCreateNew(String cacheFile, int maxTiles, int minFreePercentage) throws IOException {
        m_cache.openExistingOrCreateNew(cacheFile, maxTiles, minFreePercentage);
    }

}
