package com.nokia.maps.kml.component;

import com.nokia.maps.map.MapComponent;

/**
 * The KMLResultSet interface holds the map objects made from a KML Document. It is a map
 * component: MapDisplay.addMapComponent shows its objects on the map, and a tap on a placemark
 * whose style map gives a distinct highlight shows the highlight form of it.
 */
public interface KMLResultSet extends MapComponent {
}
