/*
 * Holds a polygon placemark: the feature fields go to FeatureBase, and the outer ring and the
 * array of inner rings are stored as given and returned by the getters without copying.
 */
package kml;

import com.nokia.maps.kml.Feature;
import com.nokia.maps.kml.LinearRing;
import com.nokia.maps.kml.Polygon;

/**
 * Basic implementation of Polygon interface.
 */
public final class PolygonFeature extends FeatureBase implements Polygon {

    private final LinearRing outerBoundary;
    /**
     * The same array object passed to the constructor, so changes made to it by the caller show
     * through getInnerBoundaries.
     */
    private final LinearRing[] innerBoundaries;

    /**
     * Takes the fields of the given placemark.
     */
    public PolygonFeature(Feature placemark, LinearRing outerBoundary, LinearRing[] innerBoundaries) {
        super(placemark);
        this.outerBoundary = outerBoundary;
        this.innerBoundaries = innerBoundaries;
    }

    public final LinearRing getOuterBoundary() {
        return outerBoundary;
    }

    public final LinearRing[] getInnerBoundaries() {
        return innerBoundaries;
    }
}
