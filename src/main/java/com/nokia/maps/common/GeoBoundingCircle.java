package com.nokia.maps.common;

/**
 * A circle given by its center and its radius in metres.
 */
public class GeoBoundingCircle implements GeoArea {

    private final GeoCoordinate center;
    private final double radius;

    public GeoBoundingCircle(GeoCoordinate center, double radius) {
        this.center = center;
        this.radius = radius;
    }

    public GeoCoordinate getCenter() {
        return center;
    }

    /**
     * @return the radius in metres
     */
    public double getRadius() {
        return radius;
    }

    /**
     * Valid when the center lies within the latitude and longitude ranges and the radius is
     * positive.
     */
    public boolean isValid() {
        return radius > 0
                && center.getLatitude() >= -90 && center.getLatitude() <= 90
                && center.getLongitude() >= -180 && center.getLongitude() <= 180;
    }

    public boolean contains(GeoCoordinate coordinate) {
        return center.distanceTo(coordinate) <= radius;
    }
}
