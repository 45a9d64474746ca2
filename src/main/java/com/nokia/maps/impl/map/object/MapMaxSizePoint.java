package com.nokia.maps.impl.map.object;

import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.core.MapMath;
import com.nokia.maps.impl.map.data.MapData;
import com.nokia.maps.map.Point;

/**
 * A point in pixel coordinates at the maximum zoom level.
 *
 */
public class MapMaxSizePoint extends Point {

    /**
     * Creates a point that can contain any zoom level.
     *
     * @param aCoord
     */
    MapMaxSizePoint(GeoCoordinate aCoord) {
        setPosition(aCoord);
    }

    /**
     * Creates a point that can contain any zoom level.
     *
     * @param aX The x coordinate
     * @param aY The y coordinate
     */
    public MapMaxSizePoint(int aX, int aY) {
        super(aX, aY);
    }

    /**
     * Creates a point at the maximum zoom level given (x,y) at zoom level aZoom
     *
     * @param aX The x coordinate at zoom level aZoomLevel
     * @param aY The y coordinate at zoom level aZoomLevel
     * @param aZoom the zoom level at which (x,y) is defined
     */
    public MapMaxSizePoint(int aX, int aY, int aZoom) {
        //To increase the detail the destinarion point must be transformed
        //to the maximum possible size.
        int shift = MapData.getMaxZoom() - aZoom;
        // The left shift scales coordinates up to maximum zoom. For example, with a shift of 2, x
        // 100 becomes 400. aZoom must not exceed the maximum zoom, because Java masks negative
        // shift counts.
        setX(aX << shift);
        setY(aY << shift);
    }

    /**
     * Creates a copied point resolution shifted down to the given zoom level.
     *
     */
    public final Point getShiftedPoint(int aZoom) {
        Point copy = new Point(this);
        int shift = MapData.getMaxZoom() - aZoom;

        // The right shift drops the low bits. For example, with a shift of 2, x 403 becomes 100.
        copy.setX(getX() >> shift);
        copy.setY(getY() >> shift);

        return copy;
    }

    public final void setPosition(GeoCoordinate aRef) {

        // Convert longitude to distance representation, normalized to
        // range [ 0.0 , 1.0 ].
        double nX = (MapMath.getXFromLongitude(aRef.getLongitude()) + 1.0) / 2.0;

        // Convert latitude to distance representation, normalized to
        // range [ 0.0 , 1.0 ].
        double nY = (MapMath.getYFromLatitude(aRef.getLatitude()) + 1.0) / 2.0;

        // Convert distance to pixels
        double maxPixel = getMapSizeAtZoom(MapData.getMaxZoom()) - 1.0;

        // Set the (x, y) pixel coordinates
        setX(MapMath.round(nX * maxPixel));
        // The y value is inverted because pixel y grows southward while nY grows northward.
        setY(MapMath.round((1 - nY) * maxPixel));
    }

    public static final int getMapSizeAtZoom(int aZoomLevel) {
        // For example, at zoom 3 with a tile size of 256, this gives 8 * 256 = 2048 pixels.
        return (1 << aZoomLevel) * MapData.getTileSize();
    }

    /**
     * Gets the x coordinate at the given zoom level
     *
     * @param aZoom The zoom level at which to calculate the shift
     */
    public int getX(int aZoom) {
        int shift = MapData.getMaxZoom() - aZoom;
        // The value is truncated toward the lower pixel by the shift, so it is never rounded.
        return getX() >> shift;
    }

    /**
     * Gets the y coordinate at the given zoom level
     *
     * @param aZoom The zoom level at which to calculate the shift
     */
    public int getY(int aZoom) {
        int shift = MapData.getMaxZoom() - aZoom;
        return getY() >> shift;
    }

    /**
     * Converts this point into a coordinate
     *
     */
    public GeoCoordinate getAsCoordinate() {
        double n = MapMaxSizePoint.getMapSizeAtZoom(MapData.getMaxZoom());
        double x = getX(MapData.getMaxZoom()) / n;                     // Normalize x to range [ 0.0 , 1.0 ]
        double y = 1.0 - getY(MapData.getMaxZoom()) / n;               // Normalize y to range [ 0.0 , 1.0 ] and invert y
        // Scale both linearly to range [ -1.0 , 1.0 ]

        x = x * 2.0 - 1.0;
        y = y * 2.0 - 1.0;
        return new GeoCoordinate(MapMath.getLatitudeFromY(y), MapMath.getLongitudeFromX(x), Float.NaN);
    }
}
