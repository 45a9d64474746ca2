package com.nokia.maps.map;

import com.nokia.maps.common.GeoCoordinate;

/**
 * The MapDisplayState class provides a simplified view of the state of the map
 * display. Through this class, it is possible to get the centre point
 * and the zoom level of the map.
 *
 */
public class MapDisplayState {

    /**
     * Initializes a new instance of the MapDisplayState class
     * @param center, The center point of the map.
     * @param zoomLevel, The zoom level of the map.
     */
    public MapDisplayState (GeoCoordinate center, double zoomLevel){ 
        // Stores a reference to center, not a copy. A null center is accepted and handed back
        // unchanged by getCenter.
        this.center = center;
        this.zoomLevel = zoomLevel;
    }
    /**
     * Returns the GeoCoordinate that contains the latitude and longitude of the center of the map display.
     * @return The center of the map.
     */
    public GeoCoordinate getCenter(){
        return center;
    }

    /**
     * the zoom level of the map
     * @return double Gets the zoom level of the map
     */
    public double getZoomLevel(){
        return zoomLevel;
    }

    /**
     * Stored as a double, so fractional zoom levels are kept, even though MapDisplay.getZoomLevel
     * returns an int.
     */
    private double zoomLevel;
    private GeoCoordinate center;



}
