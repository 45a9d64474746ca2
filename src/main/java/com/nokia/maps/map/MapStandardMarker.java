package com.nokia.maps.map;

import com.nokia.maps.common.GeoCoordinate;

/**
 * The MapStandardMarker interface is a marker drawn in one of the standard shapes, with a colour
 * and an optional text.
 */
public interface MapStandardMarker extends MapObject
{
    /**
     * @param coordinate New position of the marker
     */
    public void setCoordinate(GeoCoordinate coordinate);

    /**
     * @param shapeType New shape of the marker
     */
    public void setShapeType(int shapeType);

    /**
     * @param text New text shown on the marker
     */
    public void setText(String text);

    /**
     * @return ARGB colour of the marker
     */
    public int getColor();

    /**
     * @param color New ARGB colour of the marker
     */
    public void setColor(int color);
}
