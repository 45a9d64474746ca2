/*
 * Draws a filled rectangle defined by a geographic bounding box. The constructor converts its two
 * corners to max-zoom map points. getObjectsWithin tests a region against those corners at a given
 * zoom, and renderOnTile fills them as one or two polygons on the renderer's tile. When the left
 * corner lies east of the right corner, the box is split at the map edge.
 */
package com.nokia.maps.impl.map.object;

import com.nokia.maps.common.GeoBoundingBox;
import com.nokia.maps.impl.map.ObjectListener;
import com.nokia.maps.impl.map.TileRenderer;
import com.nokia.maps.impl.map.data.Region;
import com.nokia.maps.map.MapRectangle;

import java.util.Vector;

/**
 * A filled rectangle object rendered onto the map.
 *
 */
public class MapRectangleImpl extends ColoredMapObject implements MapRectangle {

    private MapMaxSizePoint tl;
    private MapMaxSizePoint br;

    public MapRectangleImpl(GeoBoundingBox bb, ObjectListener listener) {
        super(listener);

        // Rejects any box whose bottom-right latitude is north of its top-left latitude.
        if(bb.getBottomRight().getLatitude() > bb.getTopLeft().getLatitude()) {
            throw new RuntimeException(SORRY);
        }

        tl = new MapMaxSizePoint(bb.getTopLeft());
        br = new MapMaxSizePoint(bb.getBottomRight());

        setBoundingBox(bb);
    }

    private static final String SORRY =
            "Sorry I cannot deal with this rectangle. " +
            "Neither pole may be enclosed.";

    private void render(TileRenderer renderer, int x, int y) {
        int tlx = tl.getX();
        int tly = tl.getY();
        int brx = br.getX();
        int bry = br.getY();

        // If the left x is greater than the right x, the box wraps past the map's east edge. The
        // first piece then runs to renderer.getMapSize() shifted left by maxZoom minus zoom; for
        // example, 256 with a difference of 3 gives 2048.
        boolean rightIsDifferent = tlx > brx;
        if(rightIsDifferent) {
            brx = renderer.getMapSize() << (renderer.getMaxZoom() - renderer.getZoom());
        }

        Points points = new Points();

        points.addElement(new MapMaxSizePoint(tlx, tly));
        points.addElement(new MapMaxSizePoint(brx, tly));
        points.addElement(new MapMaxSizePoint(brx, bry));
        points.addElement(new MapMaxSizePoint(tlx, bry));

        renderer.fillPolygon(points, 0, x, y, renderer.getZoom());

        // The second piece covers the wrapped part, from x 0 to the original right edge, with the
        // same top and bottom.
        if(rightIsDifferent) {
            tlx = 0;
            brx = br.getX();
            points = new Points();

            points.addElement(new MapMaxSizePoint(tlx, tly));
            points.addElement(new MapMaxSizePoint(brx, tly));

            points.addElement(new MapMaxSizePoint(brx, bry));
            points.addElement(new MapMaxSizePoint(tlx, bry));
            renderer.fillPolygon(points, 0, x, y, renderer.getZoom());
        }
    }

    public void getObjectsWithin(Region region, Vector stack, int z) {
        // The corners are read at zoom z before the intersection test.
        if(region.intersects(new Region(tl.getX(z), tl.getY(z),
                br.getX(z), br.getY(z)))) {
            stack.addElement(this);
        }
    }

    public void renderOnTile(TileRenderer renderer, Vector stack) {
        if(isRenderedThisPass(stack)) {
            // The color is set before filling, and commit is called once after the pieces are
            // filled.
            renderer.setColor(getColor());
            render(renderer, renderer.getTopLeftX(), renderer.getTopLeftY());
            renderer.commit();
        }
    }

    /**
     * Gets the x dimension of this rectangle
     * @return The x dimension of this rectangle
     */
    public double getWidth() {
        // Width and height come from the geographic bounding box, so they are not in pixels.
        return getBoundingBox().getWidth();
    }

    /**
     * Gets the y dimension of this rectangle
     * @return The y dimension of this rectangle
     */
    public double getHeight() {
        return getBoundingBox().getHeight();
    }
}
