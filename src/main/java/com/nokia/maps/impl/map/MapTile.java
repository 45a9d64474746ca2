package com.nokia.maps.impl.map;

import com.nokia.maps.map.MapProvider;

/**
 * A request for one layer of one tile: the provider that serves it, the tile's column, row and
 * zoom, and the layer's level on the display (0 for the base map, 1..n for the overlays).
 */
public class MapTile {
    private final MapProvider provider;
    private final int column;
    private final int row;
    private final int zoom;
    private final int level;

    public MapTile(final MapProvider provider, final int column, final int row, final int zoom, final int level) {
        this.provider = provider;
        this.column = column;
        this.row = row;
        this.zoom = zoom;
        this.level = level;
    }

    public MapProvider getProvider() {
        return provider;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public int getZoom() {
        return zoom;
    }

    public int getLevel() {
        return level;
    }
}
