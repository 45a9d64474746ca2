package com.nokia.maps.kml;

/**
 * The LinearRing interface is a closed line of a Polygon.
 */
public interface LinearRing {

    /**
     * @return The coordinates as KML writes them: "lon,lat[,alt]" tuples separated by white space
     */
    public String getCoordinates();
}
