package com.nokia.maps.core;

import com.nokia.maps.common.GeoCoordinate;

/**
 * Map projection and great-circle helpers. Projected x and y run from -1 to 1, with y growing
 * northwards.
 */
public final class MapMath {

    /** Mean earth radius in metres, used by every distance here. */
    private static final double EARTH_RADIUS = 6371000.0;

    private MapMath() {
    }

    public static double getXFromLongitude(double longitude) {
        return longitude / 180.0;
    }

    public static double getLongitudeFromX(double x) {
        return x * 180.0;
    }

    /**
     * Mercator projection of a latitude. Latitudes beyond about 85.0511 degrees give the nearest
     * value in range, -1 or 1.
     */
    public static double getYFromLatitude(double latitude) {
        double phi = Math.toRadians(latitude);
        double y = Math.log(Math.tan(Math.PI / 4 + phi / 2)) / Math.PI;
        if (y > 1.0) {
            return 1.0;
        }
        if (y < -1.0) {
            return -1.0;
        }
        return y;
    }

    public static double getLatitudeFromY(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp(Math.PI * y)) - Math.PI / 2);
    }

    /**
     * Rounds half up, so 2.5 gives 3 and -2.5 gives -2.
     */
    public static int round(double value) {
        return (int) Math.floor(value + 0.5);
    }

    /**
     * The point reached from start along a great circle.
     *
     * @param distance metres travelled
     * @param bearing degrees clockwise from north
     * @return the destination, longitude in [-180, 180], altitude NaN
     */
    public static GeoCoordinate getDestinationPoint(GeoCoordinate start, double distance,
            double bearing) {
        double delta = distance / EARTH_RADIUS;
        double theta = Math.toRadians(bearing);
        double phi1 = Math.toRadians(start.getLatitude());
        double lambda1 = Math.toRadians(start.getLongitude());

        double phi2 = Math.asin(Math.sin(phi1) * Math.cos(delta)
                + Math.cos(phi1) * Math.sin(delta) * Math.cos(theta));
        double lambda2 = lambda1 + Math.atan2(Math.sin(theta) * Math.sin(delta) * Math.cos(phi1),
                Math.cos(delta) - Math.sin(phi1) * Math.sin(phi2));

        double lon = (Math.toDegrees(lambda2) + 540.0) % 360.0 - 180.0;
        return new GeoCoordinate(Math.toDegrees(phi2), lon, Float.NaN);
    }

    /**
     * Great-circle distance in metres (haversine).
     */
    public static double getDistance(GeoCoordinate a, GeoCoordinate b) {
        double phi1 = Math.toRadians(a.getLatitude());
        double phi2 = Math.toRadians(b.getLatitude());
        double sinDPhi = Math.sin((phi2 - phi1) / 2);
        double sinDLambda = Math.sin(Math.toRadians(b.getLongitude() - a.getLongitude()) / 2);
        double h = sinDPhi * sinDPhi + Math.cos(phi1) * Math.cos(phi2) * sinDLambda * sinDLambda;
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
