/*
 * Keeps a ring's coordinates as unparsed text; KmlUtils.toCoordinates can split such
 * whitespace-separated tuples into coordinates.
 */
package kml;

import com.nokia.maps.kml.LinearRing;

/**
 * Basic implementation of LinearRing interface.
 */
public final class LinearRingData implements LinearRing {

    private final String coordinates;

    public LinearRingData(String coordinates) {
        this.coordinates = coordinates;
    }

    public final String getCoordinates() {
        return coordinates;
    }
}
