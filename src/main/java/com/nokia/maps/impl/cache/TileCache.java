package com.nokia.maps.impl.cache;

import com.nokia.maps.impl.map.MapTile;

/** A generic interface for tile caches with a get(key) - add(key)
 * design.
 */
public interface TileCache {
    /**
     * Retrieves the data for a tile from the cache.
     *
     * @param key The instance identifying the bytes to retrieve.
     * @return the bytes for the data
     */
    byte[] get(MapTile key) throws InterruptedException;

    /**
     * Adds the data for a tile to the cache.
     *
     * @param key The instance identifying the data to store.
     * @param pData the raw bytes of the data corresponding to the given key.
     */
    void add(MapTile key, byte[] pData) throws InterruptedException;
}
