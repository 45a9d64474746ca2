package com.nokia.maps.kml;

/**
 * The IconStyle interface is a KML IconStyle: the icon of a point placemark.
 */
public interface IconStyle extends ColorStyle {

    public Icon getIcon();

    /**
     * @return The scale as written, or null
     */
    public String getScale();

    /**
     * @return The hot spot, or null
     */
    public HotSpot getHotSpot();
}
