package com.nokia.maps.kml;

import java.util.Hashtable;

/**
 * The Feature interface holds the fields that KML Documents, Folders and Placemarks share.
 */
public interface Feature {

    /**
     * @return The id attribute, or null
     */
    public String getId();

    /**
     * @return The kind of feature, such as "Document", "Folder" or "Placemark"
     */
    public String getType();

    public String getName();

    public String getDescription();

    public String getAddress();

    public String getPhoneNumber();

    public String getSnippet();

    /**
     * @return The style reference, such as "#style1", or null
     */
    public String getStyleUrl();

    /**
     * @return The ExtendedData values by name, or null
     */
    public Hashtable getExtendedData();
}
