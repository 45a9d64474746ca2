package com.nokia.maps.common;

/**
 * An area on the earth, used as a search filter.
 */
public interface GeoArea {

    /**
     * @return true if the area describes a usable region on the earth
     */
    boolean isValid();

    /**
     * @return true if the coordinate lies inside the area, the border included
     */
    boolean contains(GeoCoordinate coordinate);
}
