package com.nokia.maps.impl;

import com.nokia.maps.impl.map.MapTile;

/**
 * @exclude
 */
public interface MapTileListener {

    /**
     * This method is called to notify update to tile. Implementing method
     * shall take the tile data. It may throw <i>InterruptedException</i>
     * when the data cannot be processed.
     *
     * @param mapTile Map tile reference
     * @param data    Tile image data
     * @throws java.lang.InterruptedException in case of data processing is not possible at the moment.
     */
    public void updateTile(MapTile mapTile, byte[] data) throws InterruptedException;

    /**
     * Called when processing of tile data failed.
     *
     * @param mapTile Map tile reference
     * @param e       The failure cause
     */
    public void tileError(MapTile mapTile, Throwable e);
}
