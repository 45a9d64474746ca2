package com.nokia.maps.map;

import com.nokia.maps.common.GeoCoordinate;

/**
 * The MapPolyline interface is a line through a path of coordinates.
 */
public interface MapPolyline extends MapObject
{
    /**
     * Finds the index of the path coordinate nearest to a given coordinate.
     *
     * @param p Coordinate to compare with
     * @return Index of the nearest coordinate of the path
     */
    public int getNearestIndex(GeoCoordinate p);

    /**
     * @return ARGB colour of the line
     */
    public int getColor();

    /**
     * @param color New ARGB colour of the line
     */
    public void setColor(int color);
}
