package com.nokia.maps.kml;

/**
 * The Style interface is a KML Style.
 */
public interface Style {

    public String getId();

    /**
     * @return The IconStyle, or null
     */
    public IconStyle getIconStyle();

    /**
     * @return The PolyStyle, or null
     */
    public ColorStyle getPolyStyle();
}
