/*
 * Draws the objects of a map container onto a tile image instead of supplying downloaded tile
 * data. blendOntoTile collects the visible objects for the tile and renders them in two passes on
 * a fresh TileRenderer. It then blends the result over the given image. While working it yields
 * the thread after every few milliseconds, so other threads get time.
 */
package com.nokia.maps.impl.map;

import com.nokia.maps.core.Log;
import com.nokia.maps.impl.map.data.Region;
import com.nokia.maps.impl.map.object.MapObjectImpl;
import com.nokia.maps.map.MapProvider;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class MapObjectProvider extends MapProvider {
    /* time in ms that can be spent on rendering map objects without sleeping */
    private final long WORKING_TIME = 4;
    private final int maxZoom;
    private final MapContainerImpl container;
    /**
     * Time of the last yield, shared by the fakeLowPriorityThread calls within one blendOntoTile
     * run.
     */
    private long lastSleepTime;

    public MapObjectProvider(final MapContainerImpl container, final int tileSize, final int maxZoom) {
        super(tileSize, -1);
        this.container = container;
        this.maxZoom = maxZoom;
    }

    private void fakeLowPriorityThread() {
        final long time = System.currentTimeMillis();
        // Yields once more than WORKING_TIME ms have passed since the last yield, then restarts
        // the window.
        if (lastSleepTime + WORKING_TIME < time) {
            lastSleepTime = time;
            Thread.yield();
        }
    }

    public Image blendOntoTile(final MapDisplayTile mapTile, final Image tile) {
        final TileRenderer tileRenderer = ImageHelpers.getInstance().createRendererInstance();
        tileRenderer.init(getResolution(), getResolution());
        tileRenderer.setTileSize(getResolution());
        tileRenderer.setMaxZoom(maxZoom);
        final int zoom = mapTile.getZoom();
        final int tileSize = getResolution();
        // Tile pixel origin at this zoom. With tile size 256, column 3 and row 2 give x = 768 and
        // y = 512, and a region from 768 to 1024 by 512 to 768.
        final int x = mapTile.getColumn() * tileSize;
        final int y = mapTile.getRow() * tileSize;
        tileRenderer.setZoom(zoom);
        tileRenderer.setTopLeft(x, y, zoom);
        final Region tile_region = new Region(x, y, x + tileSize, y + tileSize);
        final Vector objects = new Vector();
        // Starting the window WORKING_TIME + 1 ms ahead means the first yield comes only after
        // about 9 ms of work.
        lastSleepTime = System.currentTimeMillis() + WORKING_TIME + 1;
        fakeLowPriorityThread();
        // The container's monitor is held while its tree is walked.
        synchronized (container) {
            container.getObjectsWithin(tile_region, objects, zoom);
        }
        // Stored on the tile so that containsObject can answer for this tile.
        mapTile.setObjects(objects);
        fakeLowPriorityThread();
        Log.log(8, "OB", x / tileSize, y / tileSize, objects.size());
        if (!objects.isEmpty()) {
            final Vector delayed = new Vector();
            MapObjectImpl obj;
            for (Enumeration r = objects.elements(); r.hasMoreElements();) {
                obj = (MapObjectImpl) r.nextElement();
                fakeLowPriorityThread();
                // During this pass, objects may add themselves to delayed instead of drawing at
                // once.
                obj.renderOnTile(tileRenderer, delayed);
            }
            if(!delayed.isEmpty()) {
                for (Enumeration r = delayed.elements(); r.hasMoreElements();) {
                    obj = (MapObjectImpl) r.nextElement();
                    fakeLowPriorityThread();
                    // Delayed objects draw after every first-pass object, and receive a null list.
                    obj.renderOnTile(tileRenderer, null);
                }
            }
            return tileRenderer.blend(tile);
        }
        // With no objects, the input image is returned as is, without blending.
        return tile;
    }

    public Image decode(byte[] data) {
        throw new RuntimeException("No longer used.");
    }

    public byte[] get(int column, int row, int zoom) throws IOException, InterruptedException {
       return null;
    }

    public boolean isTileSupported(int column, int row, int zoom) {
        return true;
    }

    public String getName() {
        return "MapObjectProvider";
    }

}
