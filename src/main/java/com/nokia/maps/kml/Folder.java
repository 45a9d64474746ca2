package com.nokia.maps.kml;

/**
 * The Folder interface is a KML Folder: placemarks and folders grouped together.
 */
public interface Folder extends Feature {

    public PlaceMark[] getPlaceMarks();

    public Folder[] getFolders();
}
