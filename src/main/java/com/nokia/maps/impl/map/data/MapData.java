package com.nokia.maps.impl.map.data;

import com.nokia.maps.common.GeoBoundingBox;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.core.MapMath;
import com.nokia.maps.map.Point;

/**
 * The map data class manages map zoom levels, tile matrix, and utility methods for map data and display dimensions transformations.
 *
 */
public abstract class MapData {

    private final int m_minZoom;

    /**
     * These are static but set by every constructor. The last MapData built defines the maximum
     * zoom and tile size for all instances and for the static getters.
     */
    private static int MAX_ZOOM_LEVEL;
    private static int TILE_SIZE;

    private int m_width;
    private int m_height;
    private int m_mapSize;
    private int m_zoom;
    private int m_mapOffsetY;
    private int m_mapOffsetX;

    /**
     * Constructor
     * 
     * @param minZoom the minimum zoom level
     * @param maxZoom the maximum zoom level
     * @param tileSize the tile size
     */
    public MapData(int minZoom, int maxZoom, int tileSize) {
        m_minZoom = minZoom;
        MAX_ZOOM_LEVEL = maxZoom;
        TILE_SIZE = tileSize;

        // Starts at the minimum zoom. For example, minZoom 1 with 256-pixel tiles gives a
        // 512-pixel map.
        m_zoom = m_minZoom;
        m_mapSize = (1 << m_zoom) * TILE_SIZE;
    }

    public void resize(int width, int height) {
        m_width = width;
        m_height = height;

        // Sets both offsets to mapSize/2 - size/2. Width 240 and map size 512 give 136, so the
        // view spans 136..376 around the world centre 256, however often it is called.
        m_mapOffsetX = getMapSize() / 2 - getWidth() / 2;
        m_mapOffsetY = getMapSize() / 2 - getHeight() / 2;
    }

    /**
     * Returns the world pixel coordinate given a geo coordinate. For coordinates outside the map range the nearest coordinate within map range is provided.
     * 
     * @param coordinate the coordinate being used as input
     * 
     * @return the Point representing the pixel
     */
    public Point getWorldPixel(final GeoCoordinate coordinate) {
        Point point = new Point(0, 0);
        getWorldPixel(coordinate, point);
        return point;
    }

    /**
     * Returns the world pixel coordinate given a geo coordinate. For coordinates outside the map range the nearest coordinate within map range is provided.
     * 
     * @param coordinate the geo coordinate
     * @param point the coordinate being returned
     */
    public void getWorldPixel(final GeoCoordinate coordinate, final Point point) {
        // (v + 1) / 2 maps the projected range -1..1 to 0..1. Y is flipped below because world y
        // grows southwards.
        double nX = (MapMath.getXFromLongitude(coordinate.getLongitude()) + 1) / 2;
        double nY = (MapMath.getYFromLatitude(coordinate.getLatitude()) + 1) / 2;
        double mapSize = (1 << m_zoom) * TILE_SIZE;
        point.setX(MapMath.round(nX * mapSize));
        // For example, at zoom 1 with 256-pixel tiles, nX 0.5 and nY 0.5 give (256, 256).
        point.setY(MapMath.round((1 - nY) * mapSize));
    }

    /**
     * Returns the displayable pixel of a certain coordinate. The real world pixel is given as input and this method return the absolute point depending on the map offset
     * 
     * @param coordinate the coordinate being used as input
     * 
     * @return the Point representing the pixel
     */
    public Point getViewPixel(final GeoCoordinate coordinate) {
        Point point = getWorldPixel(coordinate);
        // The result is not wrapped, so it can be negative or beyond the view width.
        point.setX(point.getX() - getMapOffsetX());
        point.setY(point.getY() - getMapOffsetY());
        return point;
    }

    /**
     * Computes the bounding box for given map data
     * 
     * @return the bounding box
     */
    public GeoBoundingBox getBoundingBox() {
        Region region = getWorldRegion();
        int width = region.getBrX() - region.getTlX();

        // When the view is at least as wide as the map, or its right edge reaches the map edge,
        // the box is widened to the full map width 0..mapSize.
        if (getMapSize() > width && getMapSize() > region.getBrX()) {
            // normal half on both sides
        } else {
            // broken zoom 1 - only half displayed
            region.setBrX(getMapSize());
            region.setTlX(0);
        }
        return new GeoBoundingBox(worldToCoord(region.getTlX(), region.getTlY()), worldToCoord(region.getBrX(), region.getBrY()));
    }

    /**
     * Returns the absolute world pixel for a view pixel.
     * 
     * @param localPixel the pixel being used as input
     * 
     * @return the Point representing the pixel
     */
    public Point getWorldCoord(Point localPixel) {
        return new Point(getWorldX(localPixel.getX()), getWorldY(localPixel.getY()));
    }

    private int getWorldX(int x) {
        // Java's % keeps the dividend's sign, so negatives are shifted back into range. For
        // example, offset -10 with x 0 and map size 512 gives 502.
        int result = (getMapOffsetX() + x) % getMapSize();
        if (result < 0) {
            result += getMapSize();
        }
        return result;
    }

    private int getWorldY(int y) {
        // Y does not wrap. It is clamped to 0..mapSize-1.
        return Math.min(Math.max(0, getMapOffsetY() + y), getMapSize() - 1);
    }

    /**
     * Gets the geo coordinate of a view pixel for the current zoom level.
     * 
     * @param x the horizontal coordinate
     * @param y the vertical coordinate
     * 
     * @return the Geocoordinate contains latitude, longitude and altitude.
     */
    public GeoCoordinate getGeoCoordinate(int x, int y) {
        return worldToCoord(getWorldX(x), getWorldY(y));
    }

    private GeoCoordinate worldToCoord(int x, int y) {
        double relX = (double)x / (double)m_mapSize;
        double relY = (double)y / (double)m_mapSize;

        // This is the inverse of getWorldPixel: 0..1 is mapped back to -1..1, with y flipped.
        double lat = MapMath.getLatitudeFromY(2 * (1 - relY) - 1);
        double lon = MapMath.getLongitudeFromX(2 * relX - 1);

        return new GeoCoordinate(lat, lon, Float.NaN);
    }

    /**
     * Centers the map to the given coordinate.
     * 
     * @param coord the coordinate
     */
    public synchronized void centerMap(GeoCoordinate coord) {
        double nX = (MapMath.getXFromLongitude(coord.getLongitude()) + 1) / 2;
        double nY = (MapMath.getYFromLatitude(coord.getLatitude()) + 1) / 2;
        double px = getMapSize() * nX;
        double py = getMapSize() * (1 - nY);

        // The cast truncates, while getWorldPixel rounds, so the two can differ by one pixel. For
        // example, px 256 and width 240 give offset 136.
        m_mapOffsetX = (int)px - m_width / 2;
        m_mapOffsetY = (int)py - m_height / 2;
    }

    /**
     * Moves the map view with a certain offset relative to the current position.
     * 
     * @param dx the horizontal offset
     * @param dy the vertical offset
     */
    public synchronized void moveMap(int dx, int dy) {
        // changing map offset only when not displaying a blank region
        if (getMapOffsetY() + getHeight() / 2 > getMapSize()) {
            // dx has no effect. Y changes only while the vertical view centre lies below the map
            // bottom or above its top.
            setMapOffsetY(getMapOffsetY() - dy);
        } else {
            if (getMapOffsetY() < -getHeight() / 2) {
                setMapOffsetY(getMapOffsetY() - dy);
            }
        }
    }

    /**
     * Returns the map offset X.
     * 
     * @return the m_mapOffsetX
     */
    public final int getMapOffsetX() {
        return m_mapOffsetX;
    }

    /**
     * Returns the map offset Y.
     * 
     * @return the m_mapOffsetY
     */
    public final int getMapOffsetY() {
        return m_mapOffsetY;
    }

    /**
     * Returns the displayed region set for {@link com.nokia.maps.impl.map.data.Region Region}.
     * 
     * @return the Region
     */
    public Region getWorldRegion() {
        Region result = new Region();
        // The left edge wraps into 0..mapSize and a negative top is clamped to 0. The right edge
        // may wrap past the 180° line, and the bottom is clamped to mapSize.
        result.setTL(getMapOffsetX(), getMapOffsetY(), getMapSize());
        result.setSize(getWidth(), getHeight(), getMapSize());

        return result;
    }

    public Region getDisplayRegion() {
        Region result = new Region();
        result.setBrX(getWidth());
        result.setBrY(getHeight());
        // View rows above the map are blank. For example, offset -30 makes the map start at view
        // row 30.
        if (getMapOffsetY() < 0) {
            result.setTlY(-getMapOffsetY());
        }

        if (getMapSize() - getMapOffsetY() < getHeight()) {
            // For example, map size 512, offset 400 and height 320 end the map at view row 112.
            result.setBrY(getMapSize() - getMapOffsetY());
        }

        return result;
    }

    /**
     * Returns the zoom level.
     * 
     * @return the m_zoom
     */
    public final int getZoom() {
        return m_zoom;
    }

    /**
     * Sets the zoom.
     */
    public final void setZoom(int zoom) {
        int delta = zoom - m_zoom;
        m_zoom = zoom;
        // Offsets scale by 2^delta so the same world point stays at the top-left. For example, 100
        // becomes 400 two levels in, or 50 one level out. The arithmetic shift keeps negative
        // offsets negative. The zoom is not checked against min or max.
        m_mapSize = (1 << m_zoom) * TILE_SIZE;
        // adjusting map size after scaling
        if (0 > delta) {
            m_mapOffsetX = m_mapOffsetX >> -delta;
            m_mapOffsetY = m_mapOffsetY >> -delta;
        } else if (0 < delta) {
            m_mapOffsetX = m_mapOffsetX << delta;
            m_mapOffsetY = m_mapOffsetY << delta;
        }
    }

    /**
     * Returns the height.
     * 
     * @return the m_height
     */
    public final int getHeight() {
        return m_height;
    }

    /**
     * Sets the height.
     * 
     * @param height the m_height to set
     */
    public final void setHeight(int height) {
        this.m_height = height;
    }

    /**
     * Returns the tile size.
     * 
     * @return the TILE_SIZE
     */
    public static int getTileSize() {
        return TILE_SIZE;
    }

    /**
     * Returns the minimum zoom level.
     * 
     * @return the minZoomLevel
     */
    public int getMinZoom() {
        return m_minZoom;
    }

    /**
     * Returns the maximum zoom level.
     * 
     * @return the MAX_ZOOM_LEVEL
     */
    public static int getMaxZoom() {
        return MAX_ZOOM_LEVEL;
    }

    /**
     * Returns the map size.
     * 
     * @return the m_mapSize
     */
    public final int getMapSize() {
        return m_mapSize;
    }

    /**
     * Sets the map offset X.
     * 
     * @param x the m_mapOffsetX to set
     */
    public final void setMapOffsetX(int x) {
        this.m_mapOffsetX = x;
    }

    /**
     * Sets the map offset Y.
     * 
     * @param y the m_mapOffsetY to set
     */
    public final void setMapOffsetY(int y) {
        this.m_mapOffsetY = y;
    }

    /**
     * Returns the width.
     * 
     * @return the m_width
     */
    public final int getWidth() {
        return m_width;
    }

    /**
     * Sets the width.
     * 
     * @param width the m_width to set
     */
    public final void setWidth(int width) {
        this.m_width = width;
    }
}
