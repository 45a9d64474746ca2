package com.nokia.maps.map;

/**
 * The MapPolygon interface is a filled polygon on the map.
 */
public interface MapPolygon extends MapObject
{
    /**
     * @return ARGB colour of the polygon
     */
    public int getColor();

    /**
     * @param color New ARGB colour of the polygon
     */
    public void setColor(int color);
}
