package com.nokia.maps.common;

/**
 * A box given by its top-left and bottom-right corners. A top-left longitude greater than the
 * bottom-right longitude means the box spans the date line. The corners are kept as given.
 */
public class GeoBoundingBox implements GeoArea {

    private final GeoCoordinate topLeft;
    private final GeoCoordinate bottomRight;

    /**
     * Makes a box around a single coordinate.
     */
    public GeoBoundingBox(GeoCoordinate coordinate) {
        this(coordinate, coordinate);
    }

    public GeoBoundingBox(GeoCoordinate topLeft, GeoCoordinate bottomRight) {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
    }

    public GeoCoordinate getTopLeft() {
        return topLeft;
    }

    public GeoCoordinate getBottomRight() {
        return bottomRight;
    }

    /**
     * @return the east-west extent in degrees, counted eastwards from the left edge
     */
    public double getWidth() {
        return span(topLeft.getLongitude(), bottomRight.getLongitude());
    }

    /**
     * @return the north-south extent in degrees
     */
    public double getHeight() {
        return topLeft.getLatitude() - bottomRight.getLatitude();
    }

    /**
     * The middle of the box; across the date line it lies between the two edges on the
     * date-line side.
     */
    public GeoCoordinate getCenter() {
        double lat = (topLeft.getLatitude() + bottomRight.getLatitude()) / 2;
        double lon = normalize(topLeft.getLongitude() + getWidth() / 2);
        return new GeoCoordinate(lat, lon, Float.NaN);
    }

    /**
     * Valid when the top edge is not south of the bottom edge and all values are in range.
     */
    public boolean isValid() {
        return topLeft.getLatitude() >= bottomRight.getLatitude()
                && topLeft.getLatitude() <= 90 && bottomRight.getLatitude() >= -90
                && inLongitudeRange(topLeft.getLongitude())
                && inLongitudeRange(bottomRight.getLongitude());
    }

    public boolean contains(GeoCoordinate coordinate) {
        double lat = coordinate.getLatitude();
        return lat <= topLeft.getLatitude() && lat >= bottomRight.getLatitude()
                && eastOf(topLeft.getLongitude(), coordinate.getLongitude()) <= getWidth();
    }

    /**
     * @return true if the boxes share at least one point, borders included
     */
    public boolean intersects(GeoBoundingBox other) {
        if (other.bottomRight.getLatitude() > topLeft.getLatitude()
                || other.topLeft.getLatitude() < bottomRight.getLatitude()) {
            return false;
        }
        double left = topLeft.getLongitude();
        double otherLeft = other.topLeft.getLongitude();
        // Two arcs meet when either one's left edge lies on the other arc.
        return eastOf(left, otherLeft) <= getWidth()
                || eastOf(otherLeft, left) <= other.getWidth();
    }

    /**
     * Returns a new box that covers this box and the other. Two boxes that do not span the date
     * line give one that does not either, as the objects they bound are drawn. Otherwise the
     * narrower of the two ways round is taken.
     */
    public GeoBoundingBox merge(GeoBoundingBox other) {
        double top = Math.max(topLeft.getLatitude(), other.topLeft.getLatitude());
        double bottom = Math.min(bottomRight.getLatitude(), other.bottomRight.getLatitude());
        double l1 = topLeft.getLongitude();
        double r1 = bottomRight.getLongitude();
        double l2 = other.topLeft.getLongitude();
        double r2 = other.bottomRight.getLongitude();
        double left;
        double right;
        if (l1 <= r1 && l2 <= r2) {
            left = Math.min(l1, l2);
            right = Math.max(r1, r2);
        } else {
            double w1 = getWidth();
            double w2 = other.getWidth();
            // Width when starting at this box's left edge, and when starting at the other's.
            double from1 = Math.max(w1, eastOf(l1, l2) + w2);
            double from2 = Math.max(w2, eastOf(l2, l1) + w1);
            if (Math.min(from1, from2) >= 360) {
                left = -180;
                right = 180;
            } else if (from1 <= from2) {
                left = l1;
                right = normalize(l1 + from1);
            } else {
                left = l2;
                right = normalize(l2 + from2);
            }
        }
        return new GeoBoundingBox(new GeoCoordinate(top, left, Float.NaN),
                new GeoCoordinate(bottom, right, Float.NaN));
    }

    private static boolean inLongitudeRange(double lon) {
        return lon >= -180 && lon <= 180;
    }

    /**
     * Degrees from the first longitude eastwards to the second, in [0, 360).
     */
    private static double eastOf(double from, double to) {
        double d = (to - from) % 360;
        return d < 0 ? d + 360 : d;
    }

    private static double span(double left, double right) {
        return left <= right ? right - left : right - left + 360;
    }

    private static double normalize(double lon) {
        return lon > 180 ? lon - 360 : lon;
    }
}
