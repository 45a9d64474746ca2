package com.nokia.maps.kml;

/**
 * The Polygon interface is a Placemark covering an area, with optional holes.
 */
public interface Polygon extends PlaceMark {

    public LinearRing getOuterBoundary();

    /**
     * @return The inner rings, an empty array when there are none
     */
    public LinearRing[] getInnerBoundaries();
}
