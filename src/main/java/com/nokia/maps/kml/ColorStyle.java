package com.nokia.maps.kml;

/**
 * The ColorStyle interface is a KML colour style, such as a PolyStyle.
 */
public interface ColorStyle {

    /**
     * @return The colour as KML writes it, "aabbggrr" in hex, or null
     */
    public String getColor();
}
