package com.nokia.maps.map;

import com.nokia.maps.common.GeoCoordinate;

/**
 * The MapCircle interface is a filled circle on the map.
 */
public interface MapCircle extends MapObject
{
    /**
     * @param radius New radius in meters
     */
    public void setRadius(double radius);

    /**
     * @return Centre of the circle
     */
    public GeoCoordinate getCenter();

    /**
     * @param center New centre of the circle
     */
    public void setCenter(GeoCoordinate center);

    /**
     * @return ARGB colour of the circle
     */
    public int getColor();

    /**
     * @param color New ARGB colour of the circle
     */
    public void setColor(int color);
}
