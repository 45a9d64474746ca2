package com.nokia.maps.kml;

/**
 * The PlaceMark interface is a KML Placemark; Point and Polygon tell its geometry.
 */
public interface PlaceMark extends Feature {
}
