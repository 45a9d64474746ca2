package com.nokia.maps.map;

/**
 * The MapRectangle interface is a filled rectangle covering a geographical bounding box.
 */
public interface MapRectangle extends MapObject
{
    /**
     * @return ARGB colour of the rectangle
     */
    public int getColor();

    /**
     * @param color New ARGB colour of the rectangle
     */
    public void setColor(int color);
}
