package com.nokia.maps.impl.map.object;

import com.nokia.maps.common.GeoBoundingBox;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.impl.map.ObjectListener;
import com.nokia.maps.impl.map.TileRenderer;
import com.nokia.maps.impl.map.data.MapData;
import com.nokia.maps.impl.map.data.Region;
import com.nokia.maps.map.MapPolygon;
import com.nokia.maps.map.Point;

import java.util.Vector;

/**
 * Defines a polygon which is plotted to a tile by using fillPolygon java method. Any location marked by (x,y) map pixel coordinates
 * on a tile will be drawn.
 */
public class MapPolygonImpl extends ColoredMapObject implements MapPolygon {

    /**
     * The list of points that defines the outline of the polygon.
     */
    private Points points;

    public MapPolygonImpl(GeoCoordinate[] aCoords, ObjectListener aListener) {
        super(aListener);


        // Fewer than three coordinates cannot enclose an area, so they are rejected before any
        // work is done.
        if (aCoords.length < 3) {
            throw new RuntimeException("Need at least three points for a polygon.");
        }

        // Calculate the bounding box
        GeoBoundingBox bbox = new GeoBoundingBox(aCoords[0]);
        for (int i = 1; i < aCoords.length; i++) {
            bbox = bbox.merge(new GeoBoundingBox(aCoords[i]));
        }
        setBoundingBox(bbox);

        //
        // Construct pixel placeholders for each coordinate and add them to a points instance
        //
        points = new Points();

        // Each vertex is stored in maximum zoom pixels, so clipping and hit tests use one scale.
        for (int i = 0; i < aCoords.length; i++) {
            points.addElement(new MapMaxSizePoint(aCoords[i]));
        }

        //
        // Now validate points
        //
        int mapWidth = (1 << MapData.getMaxZoom()) * MapData.getTileSize();
        points.validate(mapWidth);
    }

    public void render(TileRenderer aHelper, int aXOffset, int aX, int aY) {
        aHelper.setColor(getColor());
        fillPolygon(aHelper, aXOffset, aX, aY);
    }

    /**
     * Fills the polygon, clipped to the region of the tile.
     *
     * @param aHelper the TileRenderer representing the tile that is drawn upon
     * @param aXOffset the tile offset due to IDL crossing
     * @param aX the screen X coordinate in screen coordinates of the top left corner of the tile
     * @param aY the screen Y coordinate in screen coordinates of the top left corner of the tile
     */
    private void fillPolygon(TileRenderer aHelper, int aXOffset, int aX, int aY) {
        if (points.size() > 0) {

            // Determine the tile's bounds in maximum zoom level pixel coordinates, moved back by the
            // anchor offset. This region is the clipping boundary for the polygon.
            final int diff = aHelper.getMaxZoom() - aHelper.getZoom();
            final int shiftPixX = (aHelper.getTopLeftX() - aXOffset) << diff;
            final int shiftPixY = aHelper.getTopLeftY() << diff;
            final int shiftPixRight = shiftPixX + (aHelper.getTileSize() << diff);
            final int shiftPixBottom = shiftPixY + (aHelper.getTileSize() << diff);

            Region maxScreen = new Region(shiftPixX, shiftPixY, shiftPixRight, shiftPixBottom);

            // Clipping happens at maximum zoom resolution. The renderer receives aHelper's zoom to
            // scale the result down.
            Points clippedPoints = points.clipPolygonTo(maxScreen);
            aHelper.fillPolygon(
                    clippedPoints,
                    aXOffset,
                    aX,
                    aY,
                    aHelper.getZoom());
        } // size > 0
    }

    /**
     * Determines if the point is inside the polygon
     *
     * @param aLocation the location to query
     */
    private boolean isInsidePolygon(Point aLocation) {
        boolean intersects = false;
        int testx = aLocation.getX();
        int testy = aLocation.getY();
        int j = points.size() - 1;
        // This is an even-odd ray cast: j trails i around the ring, and each edge crossed by a ray
        // to the right toggles the result.
        for (int i = 0; i < points.size(); j = i++) {
            int vertxi = points.get(i).getX();
            int vertyi = points.get(i).getY();
            int vertxj = points.get(j).getX();
            int vertyj = points.get(j).getY();

            // The half-open test counts a shared vertex once and guarantees vertyi differs from
            // vertyj, so the division never divides by zero.
            if ((((vertyi <= testy) && (testy < vertyj))
                    || ((vertyj <= testy) && (testy < vertyi)))
                    && (testx < (long) (vertxj - vertxi) * (testy - vertyi) / (vertyj - vertyi) + vertxi)) {
                intersects = !intersects;
            }
        }
        return intersects;
    }

    /**
     * Checks the polygon against a region.
     *
     * @param aViewRegion The region being checked
     * @param aList The vector the object is added to
     * @param aZoom The zoom level of the region bounds. Note that these are LOWER resolution values.
     */
    public void getObjectsWithin(Region aViewRegion, Vector aList, int aZoom) {
        // The view region is shifted up from aZoom to maximum zoom pixels to match the vertices.
        Point startPoint = new MapMaxSizePoint(aViewRegion.getTlX(), aViewRegion.getTlY(), aZoom);
        Point endPoint = new MapMaxSizePoint(aViewRegion.getBrX(), aViewRegion.getBrY(), aZoom);
        Region viewRegion = new Region();
        viewRegion.setTlX(startPoint.getX());
        viewRegion.setTlY(startPoint.getY());
        viewRegion.setBrX(endPoint.getX());
        viewRegion.setBrY(endPoint.getY());

        // Any vertex inside the view adds the polygon once and ends the check. A vertex moved over
        // the date line is tested at its place on the map.
        int mapSize = MapMaxSizePoint.getMapSizeAtZoom(MapData.getMaxZoom());
        for (int i = 0; i < points.size(); i++) {
            MapMaxSizePoint pt = points.get(i);
            if (viewRegion.contains((pt.getX() + mapSize) % mapSize, pt.getY())) {
                aList.addElement(this);
                return;
            }
        }

        // Otherwise, a view corner lying inside the polygon catches views that lie fully inside
        // it.
        if (isInsidePolygon(new Point(viewRegion.getTlX(), viewRegion.getTlY()))
                || isInsidePolygon(new Point(viewRegion.getBrX(), viewRegion.getBrY()))
                || isInsidePolygon(new Point(viewRegion.getBrX(), viewRegion.getTlY()))
                || isInsidePolygon(new Point(viewRegion.getTlX(), viewRegion.getBrY()))) {
            aList.addElement(this);
        }
    }

    /**
     * Render the object on the tile. Note all the objects must override render otherwise
     * we recurse indefinitely.
     *
     * @param aTile The map tile to render on
     * @param aList The list of already rendered objects
     */
    public void renderOnTile(TileRenderer aTile, Vector aList) {
        if (isRenderedThisPass(aList)) {
            aTile.setColor(getColor());
            render(aTile, 0, aTile.getTopLeftX(), aTile.getTopLeftY());
            // A polygon crossing the date line is rendered again, with the map width each way as
            // the anchor offset, so its wrapped part appears. render sets the color, which clears
            // what is not committed.
            if (points.isIdlCrossed()) {
                aTile.commit();
                render(aTile, aTile.getMapSize(), aTile.getTopLeftX(), aTile.getTopLeftY());
                aTile.commit();
                render(aTile, -aTile.getMapSize(), aTile.getTopLeftX(), aTile.getTopLeftY());
            }
            aTile.commit();
        }
    }
}
