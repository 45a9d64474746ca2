package com.nokia.maps.kml;

/**
 * The HotSpot interface is the point of an icon that is placed on the position.
 */
public interface HotSpot {

    public String getX();

    public String getY();

    /**
     * @return "pixels", "fraction" or "insetPixels"
     */
    public String getxUnits();

    /**
     * @return "pixels", "fraction" or "insetPixels"
     */
    public String getyUnits();
}
