package com.nokia.maps.kml;

/**
 * The StyleMap interface is a KML StyleMap: a style reference for each key.
 */
public interface StyleMap {

    public String getId();

    /**
     * @param key "normal" or "highlight"
     * @return The style reference for the key, such as "#style1", or null
     */
    public String getStyleUrl(String key);
}
