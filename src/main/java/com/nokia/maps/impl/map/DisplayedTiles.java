/*
 * Holds the tiles currently on display and reconciles them with each newly computed set. Walks
 * over the vector happen while holding its monitor, while invalidateTilesForObject and copySorted
 * work on the snapshot from copy, so calls such as reloadTile run outside the lock. update keeps
 * matching tile objects, adds new ones and disposes of the rest.
 */
package com.nokia.maps.impl.map;

import com.nokia.maps.core.Log;
import com.nokia.maps.map.MapObject;

import java.util.Enumeration;
import java.util.Vector;

public class DisplayedTiles {
    private final Vector m_mapTiles = new Vector();

    public void removeAllElements() {
        synchronized (m_mapTiles) {
            m_mapTiles.removeAllElements();
        }
    }

    /**
     * Snapshot taken under the lock; later changes do not affect the returned array, which is
     * empty, not null, when nothing is shown.
     */
    public MapDisplayTile[] copy() {
        synchronized (m_mapTiles) {
            final MapDisplayTile[] newTiles = new MapDisplayTile[m_mapTiles.size()];
            m_mapTiles.copyInto(newTiles);
            return newTiles;
        }
    }

    /**
     * Can return several tiles, since every match of describesSameTile is collected; the vector is
     * empty, never null, when none match.
     */
    public Vector findDisplayTile(MapTile tile) {

        Vector tiles = new Vector();
        synchronized (m_mapTiles) {
            Enumeration tileEnumeration = m_mapTiles.elements();
            while (tileEnumeration.hasMoreElements()) {
                MapDisplayTile mapTile = (MapDisplayTile)tileEnumeration.nextElement();
                if (mapTile.describesSameTile(tile)) {
                    tiles.addElement(mapTile);
                }
            }
        }
        return tiles; //See if this tile is in our collection

    }

    /**
     * A null object reloads every tile; the result is true if any reloadTile call returned true.
     * Tiles added after the snapshot are not visited.
     */
    public boolean invalidateTilesForObject(MapObject object, TileMapDisplay display) {
        boolean result = false;
        MapDisplayTile[] mapTilesCopy = copy();
        for (int i = 0; i < mapTilesCopy.length; i++) {
            final MapDisplayTile tile = mapTilesCopy[i];
            int col = tile.getColumn();
            int row = tile.getRow();
            int zoom = tile.getZoom();
            if ((object == null) || tile.containsObject(object) || display.regionContainsObject(col, row, zoom, object)) {
                result |= tile.reloadTile();
            }
        }
        return result;
    }

    /**
     * Returns true when a tile was dropped or added. Example: shown {A, B}, new {B2, C} with B2
     * the same tile as B: B takes B2's position, A is disposed and C is added, leaving {B, C}.
     */
    public boolean update(Vector newTilesVector, TileMapDisplay display) {
        Vector tilesToDispose = new Vector();
        boolean result = false;

        synchronized (m_mapTiles) {
            Enumeration tileEnum = m_mapTiles.elements();

            while (tileEnum.hasMoreElements()) {
                boolean tileEquals = false;
                MapDisplayTile tile = (MapDisplayTile)tileEnum.nextElement();
                Enumeration mapTilesEnum = newTilesVector.elements();
                while (mapTilesEnum.hasMoreElements()) {
                    MapDisplayTile newTile = (MapDisplayTile)mapTilesEnum.nextElement();
                    if (tile.describesSameTile(newTile)) {
                        // The existing object stays in the set; only its position comes from
                        // newTile.
                        tile.copyNewXandY(newTile);
                        tileEquals = true;
                    }
                }
                if (!tileEquals) { //Found a MapTile that is no longer needed!
                    result = true;
                    tilesToDispose.addElement(tile);
                }
            }

            Enumeration mapTilesEnum = newTilesVector.elements();
            while (mapTilesEnum.hasMoreElements()) {
                MapDisplayTile mapTile = (MapDisplayTile)mapTilesEnum.nextElement();
                boolean alreadyShown = false;
                Enumeration tileEnum2 = m_mapTiles.elements();
                while (tileEnum2.hasMoreElements()) {
                    MapDisplayTile tile = (MapDisplayTile)tileEnum2.nextElement();
                    if (tile.describesSameTile(mapTile)) {
                        alreadyShown = true;
                    }
                }
                if (!alreadyShown) {
                    result = true;
                    m_mapTiles.addElement(mapTile);
                }
            }
        }// synchronized

        Log.log(8, "New -> Old", newTilesVector.size(), m_mapTiles.size());

        // Runs after the lock is released: each tile leaves the set and stops downloading, then
        // the whole batch is dropped from the display's queue.
        Enumeration tileEnum2 = tilesToDispose.elements();
        while (tileEnum2.hasMoreElements()) {
            MapDisplayTile tile = (MapDisplayTile)tileEnum2.nextElement();
            m_mapTiles.removeElement(tile);
            tile.stopDownloading();
        }
        display.removeFromQueue(tilesToDispose);

        Log.log(8, "Maptiles now contains", m_mapTiles.size());
        
        return result;
    }

    /**
     * Bubble sort of a snapshot into descending distance from the centre; each pass sinks the
     * smallest remaining distance to index sorted, and a pass without swaps stops early.
     */
    public MapDisplayTile[] copySorted() {
        MapDisplayTile[] mapTilesCopy = copy();
        boolean swapped = true;
        int sorted = mapTilesCopy.length - 1;
        while (swapped && (sorted > 0)) {
            swapped = false;
            for (int i = 0; i < sorted; i++) {
                if (mapTilesCopy[i].getDistFromCenter() < mapTilesCopy[i + 1].getDistFromCenter()) {
                    swapped = true;
                    MapDisplayTile temptile = mapTilesCopy[i];
                    mapTilesCopy[i] = mapTilesCopy[i + 1];
                    mapTilesCopy[i + 1] = temptile;
                }
            } //end for

            --sorted;
        } //end while
        return mapTilesCopy;
    }
}
