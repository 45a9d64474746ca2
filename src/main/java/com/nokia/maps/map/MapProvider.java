package com.nokia.maps.map;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * This abstract class is the base class for all map tile providing classes.
 * The derived classes must implement getName(), isTileSupported(), get()
 * and decode().
 */
public abstract class MapProvider
{
    /**
     * Constructor.
     *
     * @param resolution 128 or 256 pixels map square tile size
     * @param validityPeriod validity period of the tiles
     * @throws IllegalArgumentException if the resolution is neither 128 nor 256
     */
    public MapProvider(int resolution, long validityPeriod)
    {
        // Only exact tile sizes of 128 or 256 are accepted. MAP_RESOLUTION_AUTO (-1) or any other
        // value throws, and the rejected value is included in the message.
        if (MapDisplay.MAP_RESOLUTION_128_x_128 != resolution && MapDisplay.MAP_RESOLUTION_256_x_256 != resolution) {
            throw new IllegalArgumentException("Providers can only provide 128x128 or 256x256 pixel tiles "+resolution+" isn't valid.");
        }

        this.resolution = resolution;
        // No range check on validityPeriod; zero or negative values are kept as given.
        this.validityPeriod = validityPeriod;
    }

    /**
     * Returns the map provider name.
     *
     * @return Map name
     */
    public abstract String getName();

    /**
     * Checks if the requested tile is supported or not.
     *
     * @param x Tile x location
     * @param y Tile y location
     * @param zoomLevel Zoom level (log2)
     * @return True if tile is supported
     */
    public abstract boolean isTileSupported(int x, int y, int zoomLevel);

    /**
     * Retrieves the tile from the map source. The data is returned
     * in the native format of the source data.
     *
     * @param x Tile x location
     * @param y Tile y location
     * @param zoomLevel Zoom level (log 2)
     * @return The actual image array in the source data format
     */
    public abstract byte[] get(int x, int y, int zoomLevel)
    throws IOException, InterruptedException;

    /**
     * Converts the source format data to an image.
     *
     * @param tileData Map tile data
     * @return Decoded tile
     */
    public abstract Image decode(byte[] tileData);

    public final long getValidityPeriod(){
        return validityPeriod;
    }

    public final int getResolution(){
        return resolution;
    }

    /**
     * Both fields are final and set once in the constructor, so a provider's tile size cannot
     * change after creation.
     */
    private final int resolution;
    private final long validityPeriod;
}
