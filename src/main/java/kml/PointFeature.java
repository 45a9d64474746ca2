package kml;

import com.nokia.maps.kml.Feature;
import com.nokia.maps.kml.Point;

/**
 * Basic implementation of Point interface.
 */
public final class PointFeature extends FeatureBase implements Point {

    private final String coordinates;

    /**
     * Takes the fields of the given placemark.
     */
    public PointFeature(Feature placemark, String coordinates) {
        super(placemark);
        this.coordinates = coordinates;
    }

    public final String getCoordinates() {
        return coordinates;
    }
}
