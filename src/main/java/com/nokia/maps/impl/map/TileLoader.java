package com.nokia.maps.impl.map;

import com.nokia.maps.common.ApplicationContext;
import com.nokia.maps.core.Log;
import com.nokia.maps.impl.cache.TileCache;
import com.nokia.maps.impl.utils.GlobalConfig;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * The downloader class is a worker thread that downloads tiles of data and caches them
 * 
 */
class TileLoader extends Thread {

    /** How long we sleep if this is not a coreworker and non-core workers are not allowed */
    private static final int LOW_MEM_SLEEP_TIME = 5000;

    /** The tile fetcher. */
    private TileFetcher fetcher;
    /** The tile cache. */
    private final TileCache cache;
    /** This worker's ID */
    private final int id;
    /* This thread runs until it is terminated. */
    private boolean alive;

    /**
     * Constructor
     * 
     * @param fetcher the tile fetcher
     * @param cache the cache
     * @param id id of this worker instance
     */
    TileLoader(final TileFetcher fetcher, final TileCache cache, final int id) {
        this.fetcher = fetcher;
        this.cache = cache;
        this.id = id;

        alive = true;
    }

    /**
     * Terminate the thread.
     */
    public void terminate() {
        alive = false;
        interrupt();
    }

    /** Tell tiles listeners that we have an error to handle. */
    private void handleException(MapTile mapTile, Throwable t) {
        fetcher.tileError(mapTile, t);
    }

    /**
     * An interrupt while writing the cache is swallowed, so the image still reaches the UI.
     */
    private void updateCache(MapTile mapTile, byte[] image) {
        try {
            cache.add(mapTile, image);
        } catch (InterruptedException e) {
        }
    }

    /**
     * The big task method. This is the body of the downloader thread.
     * <p>
     * 
     * Looks for map images in the cache, if not found, requests them from the tile provider.
     * 
     */
    public void run() {
        while (alive) {
            MapTile mapTile = null;
            try {
                mapTile = waitForTile();
                byte[] image = null;

                // Providers with a validity period of zero or less skip the cache for both reading
                // and writing.
                boolean allowCache = (mapTile.getProvider().getValidityPeriod() > 0);

                if (allowCache) {
                    image = cache.get(mapTile);
                }

                if (null == image) {
                    image = mapTile.getProvider().get(mapTile.getColumn(), mapTile.getRow(), mapTile.getZoom());

                    if (allowCache) {
                        updateCache(mapTile, image);
                    }
                }

                // update ui
                fetcher.updateTile(mapTile, image);
            }
            // user interrupt exception, no actual error, so don't tell the listeners about it:
            catch (InterruptedIOException e) {
                // This catch must stay before IOException, which it extends. Otherwise a cancelled
                // download (doCancel) would be reported to the listeners as an error.
                Log.log(17, "Interrupted IO", e);
            } catch (InterruptedException e) {
            } catch (IOException e) {
                if (ApplicationContext.getInstance().isTileIOFailureIgnored()) {
                    Log.log(17, "IO Error ignored ", (e.getMessage() != null) ? e.getMessage() : e.toString());
                } else {
                    // mapTile is set here, since waitForTile throws only InterruptedException.
                    handleException(mapTile, e);
                }
            } catch (Throwable t) {
                Log.log(17, "Downloader fatal error", t);
                handleException(mapTile, t);
            }
        }
        Log.log(20, "Downloader exiting.");
    }

    /**
     * This method calls the {@link com.nokia.maps.impl.map.TileFetcher#waitForTile() waitForTile} method of the fetcher until a tile can be taken.
     * 
     * @return the next map tile to load
     * 
     * @throws InterruptedException the interrupted exception
     */
    private MapTile waitForTile() throws InterruptedException {
        MapTile mapTile = null;
        do {
            fetcher.waitForTile();

            // When non-core workers are disallowed, only worker 0 takes tiles. The others re-wake
            // the waiting loaders and sleep LOW_MEM_SLEEP_TIME (5000 ms) before trying again.
            if (id == 0 || GlobalConfig.allowNonCoreworker()) {
                mapTile = fetcher.getTile();
            } else {
                fetcher.notifyWorkers();
                Thread.sleep(LOW_MEM_SLEEP_TIME);
            }

        } while (null == mapTile);
        // A null from getTile, such as after clearQueue emptied the queue, just leads to waiting
        // again.
        return mapTile;
    }

    /**
     * Breaks the current wait, sleep or interruptible I/O only. Unlike terminate, the loop keeps
     * running.
     */
    void doCancel() {
        interrupt();
    }
}
