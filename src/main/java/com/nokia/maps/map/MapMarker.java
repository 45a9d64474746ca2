package com.nokia.maps.map;

import com.nokia.maps.common.GeoCoordinate;

/**
 * The MapMarker interface is an image shown at a geographical position.
 */
public interface MapMarker extends MapObject
{
    /**
     * @param coordinate New position of the marker
     */
    public void setCoordinate(GeoCoordinate coordinate);

    /**
     * Retrieves the anchor, the pixel of the image that is placed on the coordinate.
     *
     * @return Anchor point in image pixels
     */
    public Point getAnchor();

    /**
     * @param anchor New anchor point in image pixels
     */
    public void setAnchor(Point anchor);
}
