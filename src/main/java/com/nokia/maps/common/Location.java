package com.nokia.maps.common;

/**
 * A place on the map: its address, a label, the position to show it at, the positions to
 * navigate to and the view that fits it.
 */
public interface Location {

    Address getAddress();

    void setAddress(Address address);

    String getLabel();

    void setLabel(String label);

    GeoCoordinate getDisplayPosition();

    void setDisplayPosition(GeoCoordinate position);

    GeoCoordinate[] getNavigationPositions();

    void setNavigationPositions(GeoCoordinate[] positions);

    GeoBoundingBox getMapView();

    void setMapView(GeoBoundingBox mapView);
}
