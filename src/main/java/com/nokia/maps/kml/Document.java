package com.nokia.maps.kml;

/**
 * The Document interface is a parsed KML document: its placemarks, folders and styles.
 */
public interface Document extends Feature {

    /**
     * @return The placemarks directly in the document
     */
    public PlaceMark[] getPlaceMarks();

    /**
     * @return The folders directly in the document
     */
    public Folder[] getFolders();

    /**
     * Finds the style for a style reference.
     *
     * @param ref The style reference, such as "#style1"
     * @param type "normal" or "highlight", for a reference to a StyleMap
     * @return The style, or null
     */
    public Style getStyle(String ref, String type);
}
