package com.nokia.maps.map;

import com.nokia.maps.core.HttpUtils;
import com.nokia.maps.core.Log;

import java.io.IOException;

/**
 * The MapUrlProvider class retrieves a map by getting its bitmap picture from a web address.
 *
 * This class is an abstract class for all map providers that build the map bitmap URL
 * based on parameters provided in the getTileUrl() derived function.
 * Optionally you can change the MIME type field.
 */
public abstract class MapUrlProvider extends MapProvider
{
    /**
     * Constructor
     */
    public MapUrlProvider(int resolution, long validityPeriod)
    {
        super(resolution, validityPeriod);
    }

    /**
     * Gets the tile from the map source. Returns the data in
     * the native format of the source data.
     * Throws exceptions if the function fails.
     *
     * @param tileX Tile x location
     * @param tileY Tile y location
     * @param zoomLevel Zoom level (log 2)
     * @return The actual content in the source data format
     */
    public final byte[] get(int tileX,int tileY, int zoomLevel) throws IOException, InterruptedException
    {
        // A fresh HttpUtils for each tile request, so no helper state carries over between tiles.
        HttpUtils utils = new HttpUtils();
        // Subclasses supply only the URL. get is final, so every URL provider downloads in the
        // same way.
        String url = getTileUrl(tileX, tileY, zoomLevel);
        byte[] data = utils.downloadUrlData(url, getMimeType());
        // Nothing is caught here. Download failures reach the caller as the declared IOException
        // or InterruptedException.
        Log.log(20, "Fetched OK (url len):", url, data.length);
        return data;
    }

    /**
     * Returns a valid URL for the
     * given tile.
     *
     * @param tileX Tile x location
     * @param tileY Tile y location
     * @param zoomLevel Zoom level (log2)
     * @return URL in String format
     */
    public abstract String getTileUrl(int tileX, int tileY, int zoomLevel);

    /**
     * Gets the MIME type
     */
    public String getMimeType()
    {
        return mimeType;
    }

    /**
     * Static and shared by all URL providers. A subclass changes the type only by overriding
     * getMimeType.
     */
    private static String mimeType = "image/png";
}
