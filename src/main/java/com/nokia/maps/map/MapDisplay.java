package com.nokia.maps.map;

import com.nokia.maps.common.GeoBoundingBox;
import com.nokia.maps.common.GeoCoordinate;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * The MapDisplay class is a model providing map data for display.
 *
 * A MapDisplay object maintains the state of the map.
 * Through it, you can specify the area to be displayed on the map by setting the zoom level and centre
 * point, choose the base map type and overlays, and display map objects and map components on the map.
 *
 * MapDisplay is an abstract public class. Instead of creating an instance of it, the application
 * instantiates a MapFactory, whose createMapDisplay() method returns a MapDisplay appropriate to that factory.
 */
public abstract class MapDisplay
{
    /**
     * Value used for automatic resolution when creating a MapDisplay.
     */
    public static final int MAP_RESOLUTION_AUTO = -1;

    /**
     * Tile edge lengths in pixels. MapProvider rejects any other value, so MAP_RESOLUTION_AUTO
     * (-1) is accepted when creating a display but never by a provider.
     */
    public static final int MAP_RESOLUTION_128_x_128 = 128; //128x128
    public static final int MAP_RESOLUTION_256_x_256 = 256; //256 x 256

    /**
     * Retrieves the current zoom level of the map display.
     *
     * @return Current zoom level
     */
    public abstract int getZoomLevel();

    /**
     * Sets the current zoom level with an anchor point
     *
     * @param zoom      New requested zoom level
     * @param x         X Coordinate of anchor point;
     * @param y         Y Coordinate of anchor point;
     */
    public abstract void setZoomLevel(double zoom, int x, int y);

    /**
     * Sets the pan operation with start and end points
     * @param from      Staring point for pan operation
     * @param to        End point for pan operation
     */
    public abstract void pan (Point from, Point to);
    
    /**
     * Similar to pan but without animation
     * @param from      Starting point for the drag operation
     * @param to        End point for the drag operation
     */
    public abstract void drag (Point from, Point to);
    
    /**
     * reconnects back to Home network
     * @public
     */
    public abstract void reconnect ();


    /**
     * Retrieves current centre of the map display
     *
     * @return Current centre of the map display
     */
    public abstract GeoCoordinate getCenter();

    /**
     * Sets the centre of the map display
     *
     * @param gc New centre of the map display
     */
    public abstract void setCenter(GeoCoordinate gc);

    /**
     * Method zooms a map to a geo bounding box.
     *
     * @param boundingBox A geo bounding box that needs to be displayed in the map.
     * @param animate     Whether the zoom is animated
     */
    public abstract void zoomTo(GeoBoundingBox boundingBox, boolean animate);

    /**
     * Transforms a geographical location to a pixel location.
     *
     * @param geo Location in geographical coordinates
     * @return Point tuple (x & y) for the transformed location.
     */
    public abstract Point geoToPixel(GeoCoordinate geo);

    /**
     * Transforms a pixel location to a geographical location.
     *
     * @param pixel Position in pixels
     * @return GC (Latitude, longitude) tuple for the transformed location.
     */
    public abstract GeoCoordinate pixelToGeo(Point pixel);

    /**
     * Retrieves the current map state.
     *
     * @return Current map state
     */
    public abstract MapDisplayState getState();

    /**
     * Sets the state of the map display.
     *
     * @param state (centre , zoom level)
     */
    public abstract void setState(MapDisplayState state);

    /**
     * Adds a new map object to the collection of map objects on the map
     *
     * @param mapObject Map object to be added
     */
    public abstract void addMapObject(MapObject mapObject)
    throws IllegalArgumentException;

    /**
     * Removes a map object from the collection of map objects on the map
     *
     * @param mapOject Map object to be removed
     */
    public abstract void removeMapObject(MapObject mapOject);

    /**
     * Get all map objects in the map display
     *
     * @return Array of MapOjbects
     */
    public abstract MapObject[] getAllMapObjects();

    /**
     * Get the base maps available for display; these can be set by setBaseMapType.
     *
     * @param ml MapSchemeListener that gets information about
     * the available schemes
     */
    public abstract void getAvailableBaseMaps(MapSchemeListener ml);

    /**
     * Cancels the asynchronous call started by getAvailableBaseMaps().
     */
    public abstract void cancelGetAvailableBaseMaps();
    /**
     * Retrieves the supported map overlays.
     *
     * @return Array of map protocols
     */
    public abstract MapProvider[] getAvailableMapOverlays();

    /**
     * Retrieves the current map protocol.
     *
     * @return Current map protocol
     */
    public abstract MapProvider getBaseMap();

    /**
     * Sets the current map protocol.
     *
     * @param mp Map protocol to be set
     */
    public abstract void setBaseMapType(MapProvider mp);

    /**
     * Sets the base map type using a constant.
     *
     * @param type Map type
     */
    public abstract void setBaseMapType(int type);

    /**
     * Adds the map overlay to the top of the rendering stack
     *
     * @param mo Map overlay to be added to(on top of) the rendering stack
     */
    public abstract void addMapOverlay(MapProvider mo);

    /**
     * Removes the map overlay.
     *
     * @param mo Map overlay to be removed
     */
    public abstract void removeMapOverlay(MapProvider mo);

    /**
     * Retrieve the overlays in the rendering stack.
     *
     * @return Array of the overlays.
     */
    public abstract MapProvider[] getAllMapOverlays();

    /**
     * Finds the map object on a given point if any.
     *
     * @param p Touched point relative to the display position.
     * @return Snap object
     */
    public abstract MapObject getObjectAt(Point p);

    /**
     * Retrieves all map objects displayed at the specified point
     * (MapDisplay coordinates).
     * If you need only the top object use getObjectAt()
     *
     * @param p Touched point relative to the display position.
     * @return Array of snap objects
     */
    public abstract MapObject[] getObjectsAt(Point p);

    /**
     * Retrieves all the map objects that fall within this area.
     *
     * @param bb_topleft_MapLocation Top left point relative to the display position.
     * @param bb_buttomright_MapLocation Buttom right point relative to the display position.
     * @return Array of snap objects
     */
    public abstract MapObject[] getObjectsWithin(
            Point bb_topleft_MapLocation, Point bb_buttomright_MapLocation);

    /**
     * Adds a map component to the collection of components on the map display.
     * @param mapComponent Map component to be added
     */
    public abstract void addMapComponent(MapComponent mapComponent);

    /**
     * Removes a map component from the collection of components on the map display.
     * @param mapComponent Map component to be removed
     */
    public abstract void removeMapComponent(MapComponent mapComponent);

    /**
     * Get all map components in the map display.
     * @return All map components
     */
    public abstract MapComponent[] getAllMapComponents();

    /**
     * Returns map component having given name.
     * @param name Name of the map component
     * @return MapComponent
     * 
     */
    public abstract MapComponent getMapComponent(String name);

    /**
     * Gets the minimum zoom level.
     * @return minimum zoom level
     */
    public abstract double getMinZoomLevel();

    /**
     * Gets the maximum zoom level.
     * @return maximum zoom level
     */
    public abstract double getMaxZoomLevel();

    /**
     * Paints the map and then the watermark on the given graphics context.
     *
     * @param graphics Graphics object used to paint the map on
     */
    public void paint(Graphics graphics)
    {
        // renderMap paints only tiles (layer 1)
        renderMap(graphics);
        // paint watermark, scale, copyright (layer 2)
        renderWatermark(graphics);
    }

    /**
     * Renders the Map display on the graphics context
     *
     * @param g Graphics object
     */
    public abstract void renderMap(Graphics g);

    /**
     * Renders the items which should be on the top.
     * @param graphics Graphics object
     */
    public abstract void renderWatermark(Graphics graphics);

    /**
     * Sets the map listener for map events.
     * @param mapListener Map listener
     */
    public abstract void setMapListener(MapListener mapListener);

    /**
     * Removes all map objects from the map display
     */
    public abstract void removeAllMapObjects();

    /**
     * Removes all map objects from the map display
     * @param invalidate false removes the objects without drawing the tiles again
     */
    public abstract void removeAllMapObjects(boolean invalidate);

    /**
     * Current map size in pixels. MapCanvas.sizeChanged compares these with the canvas size and
     * resizes only when they differ.
     */
    public abstract int getWidth();
    public abstract int getHeight();

    /**
     * Enables the tiles cache.
     *
     * @param cacheFile folder name for persistent storage
     * @param MamoryLimitKBytes kbytes for memory storage
     * @param maxtiles maximum number of tiles for memory storage
     */
    public abstract void setCache(String cacheFile, int MamoryLimitKBytes, int maxtiles) throws IOException;

    /**
     * Clears the cache.
     */
    public abstract void clearCache();

    /**
     * Disable the cache.
     */
    public abstract void disableCache();

    /**
     * Resets the cache to use a different memory size.
     *
     * @param cacheSize_kB kBytes for memory storage
     * @param maxtiles maximum number of tiles for memory storage
     */
    public abstract void resetCache(int cacheSize_kB, int maxtiles);

    /**
     * Return the number of cached tiles.
     */
    public abstract int getNumberOfCachedObjects();

	/**
     * Return the percentage of last free cache amount percentage
     */
    public abstract int getCurrentFreePercentage();
    
    /**
     * Return the target resolution
     */
    public abstract int getResolution();
    
    public abstract GeoBoundingBox getBoundingBox();
}
