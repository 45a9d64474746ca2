/*
 * Creates the map display and each kind of map object, giving every object the one TileMapDisplay
 * made in the constructor. Each created object receives that display as a constructor argument. A
 * container takes it as its ObjectListener, so container changes are reported to the display.
 * createMapDisplay hands out that same instance on every call instead of building a new one.
 */
package com.nokia.maps.impl.map;

import com.nokia.maps.common.GeoBoundingBox;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.impl.map.object.MapCircleImpl;
import com.nokia.maps.impl.map.object.MapMarkerImpl;
import com.nokia.maps.impl.map.object.MapPolygonImpl;
import com.nokia.maps.impl.map.object.MapPolylineImpl;
import com.nokia.maps.impl.map.object.MapRectangleImpl;
import com.nokia.maps.impl.map.object.MapStandardMarkerImpl;
import com.nokia.maps.map.MapCircle;
import com.nokia.maps.map.MapContainer;
import com.nokia.maps.map.MapDisplay;
import com.nokia.maps.map.MapFactory;
import com.nokia.maps.map.MapMarker;
import com.nokia.maps.map.MapPolygon;
import com.nokia.maps.map.MapPolyline;
import com.nokia.maps.map.MapRectangle;
import com.nokia.maps.map.MapStandardMarker;

import javax.microedition.lcdui.Image;

final public class MapFactoryImpl extends MapFactory
{

    /**
     * Made once per factory and shared by all objects this factory creates.
     */
    final private TileMapDisplay map;

    public MapFactoryImpl(final int screenWidth, final int screenHeight, final int resolution)
    {
        // Screen size and resolution are passed straight to the display.
        this.map = new TileMapDisplay(screenWidth, screenHeight, resolution);
    }

    public MapDisplay createMapDisplay()
    {
        return this.map;
    }


    public MapCircle createMapCircle(final double radius, final GeoCoordinate center)
    {
        return new MapCircleImpl(radius, center, map);
    }
    
    public MapPolyline createMapPolyline(GeoCoordinate [] vertices)
    {
        // Without an explicit width, a polyline gets a width of 3.
        return new MapPolylineImpl(vertices, 3, map);
    }
    
    public MapPolyline createMapPolyline(GeoCoordinate [] vertices, int lineWidth)
    {
        return new MapPolylineImpl(vertices, lineWidth, map);
    }
    
    public MapRectangle createMapRectangle(GeoBoundingBox bbox)
    {
        return new MapRectangleImpl(bbox, map);
    }
    
    public MapContainer createMapContainer()
    {
        // The display is passed as the container's listener, so add, remove and visibility changes
        // reach it.
        return new MapContainerImpl(map);
    }
    
    public MapStandardMarker createStandardMarker(GeoCoordinate position, int colorIndex, String label, int icon)
    {
        return new MapStandardMarkerImpl(position, colorIndex, label, icon, map);
    }
    
    public MapStandardMarker createStandardMarker(GeoCoordinate position)
    {
        // Default marker: colour index -1, empty label and icon 11.
        return new MapStandardMarkerImpl(position, -1, "", 11, map);
    }

    public MapPolygon createMapPolygon(GeoCoordinate [] vertices)
    {
        return new MapPolygonImpl(vertices, map);
    }
    
    public MapMarker createMapMarker(GeoCoordinate position, Image icon)
    {
        return new MapMarkerImpl(position, icon, map);
    }

}
