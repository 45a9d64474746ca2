package com.nokia.maps.impl.map.object;

import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.impl.map.data.Region;
import com.nokia.maps.map.Point;

/**
 * Defines a bounding box in pixels which is generated from a world area defined by a location.
 *
 */
public class MapPixelBox {

    /**
     * A reference point on the bounding box
     */
    private MapMaxSizePoint reference;
    /**
     * Anchor point of the bounding box relative to the reference point
     */
    private Point anchor;
    /**
     * The height of the box, should a fixed size be required
     */
    private int height;
    /**
     * The width of the box, should a fixed size be required
     */
    private int width;

    /**
     * Creates a pixel box
     *
     * @param aCoord A reference point.
     * @param aAnchor The anchor point
     * @param aWidth The width of the box
     * @param aHeight The height of the box
     */
    public MapPixelBox(GeoCoordinate aCoord, Point aAnchor, int aWidth, int aHeight) {
        reference = new MapMaxSizePoint(aCoord);
        // The anchor is copied, so later changes to the caller's Point do not move the box.
        setAnchor(new Point(aAnchor));
        setPixelDimensions(aWidth, aHeight);
        setReference(aCoord);
    }

    /**
     * Get the reference point of the pixel box
     *
     */
    public final GeoCoordinate getReference() {
        return reference.getAsCoordinate();
    }

    /**
     * Set the reference point of the pixel box
     *
     * @param aRef The reference point to set
     */
    public final void setReference(GeoCoordinate aRef) {
        reference.setPosition(aRef);
    }

    /**
     * Set the pixel dimensions of the box
     *
     * @param aWidth The width of the box
     * @param aHeight The height of the box
     */
    public final void setPixelDimensions(int aWidth, int aHeight) {
        height = aHeight;
        width = aWidth;
    }

    public final Point getAnchor() {
        return anchor;
    }

    public final void setAnchor(Point aAnchor) {
        anchor = new Point(aAnchor);
    }

    public Region getRegion(int aZoomLevel) {

        // Determine measure ranges
        int x = reference.getX(aZoomLevel) - anchor.getX();
        int y = reference.getY(aZoomLevel) - anchor.getY();

        int size = MapMaxSizePoint.getMapSizeAtZoom(aZoomLevel);

        // Adjust min and max distances if they clip the international date line.

        if (x < 0) {
            x += size;
        }

        Region bounds = new Region();
        bounds.setTlX(x);
        bounds.setTlY(y);


        int maxX = x + width;
        int maxY = y + height;

        // If this box crosses the IDL, wrap the right edge
        // around to the other side.

        if (maxX > size) {
            maxX -= size;
        }
        bounds.setBrX(maxX);
        bounds.setBrY(maxY);
        return bounds;
    }

    /**
     * Returns true if the Box transverses the IDL.
     */
    public boolean crossesTheIdl(int aZoom) {
        Region bounds = getRegion(aZoom);
        // A crossing is detected solely by the wrapped right edge lying left of the top-left.
        return (bounds.getTlX() > bounds.getBrX());
    }
}
