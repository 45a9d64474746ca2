package com.nokia.maps.map;

import com.nokia.maps.common.GeoBoundingBox;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.core.Log;

import javax.microedition.lcdui.Image;

import com.nokia.maps.impl.map.MapFactoryImpl;

/**
 * The MapFactory class provides methods to create new MapDisplay, MapShape, MapObject,
 * MapMarker, MapStandardMarker objects and the MapContainer collection object.
 *
 * To create a map factory, use
 * createMapFactory(int resolution, int width, int height)
 *
 */
public abstract class MapFactory
{
    /**
     * Creates a new instance of the MapFactory.
     *
     * @param resolution The resolution of the map.
     * @param width The width of the map display.
     * @param height The height of the map display.
     */
    public static MapFactory createMapFactory(
            int resolution, int width, int height)
    {
        Log.log(8, "createMapFactory", resolution, width, height);
        // Builds a new MapFactoryImpl on every call; nothing is cached here, unlike the KML
        // singletons. The resolution is passed through unchecked, including MAP_RESOLUTION_AUTO,
        // which MapCanvas uses by default.
        return new MapFactoryImpl(width, height, resolution);
    }

    /**
     * Creates a MapDisplay object.
     *
     * @return New MapDisplay object
     */
    public abstract MapDisplay createMapDisplay();

    /**
     * Creates a MapCircle object.
     *
     * @param radius Radius in meters
     * @param center Center point of the circle
     * @return New MapCircle object
     */
    public abstract MapCircle createMapCircle(double radius, GeoCoordinate center);

    /**
     * Creates a MapPolyline object from vector of GeoCoordinate.
     *
     * @param points    Vector of GeoCoordinate
     * @param lineWidth Width of the polyline
     * @return New MapPolyline object
     */
    public abstract MapPolyline createMapPolyline(GeoCoordinate[] points, int lineWidth);

    /**
     * Creates a MapPolyline object from vector of GeoCoordinate.
     *
     * @param points Vector of GeoCoordinate
     * @return New MapPolyline object
     */
    public abstract MapPolyline createMapPolyline(GeoCoordinate[] points);

    /**
     * Creates a MapPolygon object.
     *
     * @param points Vector of GeoCoordinate
     * @return New MapPolygon object
     */
    public abstract MapPolygon createMapPolygon(GeoCoordinate[] points);

    /**
     * Creates a MapRectangle object.
     * @param boundingBox Geographical bounding box for the rectangle
     * @return New MapRectangle object
     */
    public abstract MapRectangle createMapRectangle(GeoBoundingBox boundingBox);

    /**
     * Creates a MapMarker object.
     *
     * @param coord GeoCoordinate for the Marker
     * @param image Final image at the marker handle position
     * @return Map Marker
     */
    public abstract MapMarker createMapMarker(GeoCoordinate coord, Image image);

    /**
     * Creates a MapStandardMarker object.
     *
     * @param coord GeoCoordinate coordinate based on the anchor point of the marker image
     * @return Map marker
     */
    public abstract MapStandardMarker createStandardMarker(GeoCoordinate coord);

    /**
     * Creates a MapStandardMarker object based on coordinate, type, image, color
     *
     * @param coord GeoCoordinate coordinate based on the anchor point of the marker image
     * @param type Marker type
     * @param image Image of the marker
     * @param color RGB color of the marker
     * @return Map marker
     */
    public abstract MapStandardMarker createStandardMarker(
            GeoCoordinate coord, int type, String image, int color);

    /**
     * Creates a MapContainer object.
     *
     * @return New MapContainer object
     */
    public abstract MapContainer createMapContainer();
}
