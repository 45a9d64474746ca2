package com.nokia.maps.common;

import com.nokia.maps.core.MapMath;

/**
 * A point on the earth in degrees. Latitude and longitude may be changed after construction.
 */
public class GeoCoordinate {

    private double latitude;
    private double longitude;

    public GeoCoordinate(double latitude, double longitude, float altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Great-circle distance to another coordinate in metres, as MapMath.getDistance.
     */
    public double distanceTo(GeoCoordinate other) {
        return MapMath.getDistance(this, other);
    }
}
