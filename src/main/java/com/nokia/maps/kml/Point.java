package com.nokia.maps.kml;

/**
 * The Point interface is a Placemark at one position.
 */
public interface Point extends PlaceMark {

    /**
     * @return The coordinates as KML writes them: "longitude,latitude[,altitude]"
     */
    public String getCoordinates();
}
