package com.nokia.maps.impl.map.object;

import com.nokia.maps.common.GeoBoundingBox;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.core.MapMath;
import com.nokia.maps.impl.map.ObjectListener;
import com.nokia.maps.impl.map.TileRenderer;
import com.nokia.maps.impl.map.data.Region;
import com.nokia.maps.map.MapCircle;
import com.nokia.maps.map.Point;

import java.util.Vector;

/**
 * Represents a circle.
 *
 */
public class MapCircleImpl extends ColoredMapObject implements MapCircle {

    /**
     * The position of this object
     */
    private GeoCoordinate geoCenter;
    /**
     * The radius of this object
     */
    private double radius;

    /**
     * Creates a circle.
     *
     * @param aRadius The radius of the circle, given in meters.
     * @param aCenter The geo coordinate where the circle is located at.
     */
    public MapCircleImpl(double aRadius, GeoCoordinate aCenter, ObjectListener aListener) {
        super(aListener);
        geoCenter = aCenter;
        radius = aRadius;
        recalculateBoundingBox();
    }

    /**
     * Calculates the bounding box of the map object.
     */
    private final void recalculateBoundingBox() {
        // The bounding box is built from the points one radius away at bearings 0, 90, 180 and 270
        // degrees: north gives the top, east the right, south the bottom and west the left.
        GeoCoordinate top = MapMath.getDestinationPoint(geoCenter, radius,
                0.0);
        GeoCoordinate right = MapMath.getDestinationPoint(
                geoCenter, radius, 90.0);
        GeoCoordinate bottom = MapMath.getDestinationPoint(
                geoCenter, radius, 180.0);
        GeoCoordinate left = MapMath.getDestinationPoint(
                geoCenter, radius, 270.0);

        double tlX = left.getLongitude();
        double tlY = top.getLatitude();
        double brX = right.getLongitude();
        double brY = bottom.getLatitude();

        setBoundingBox(new GeoBoundingBox(new GeoCoordinate(tlY, tlX, Float.NaN), new GeoCoordinate(brY, brX, Float.NaN)));
    }

    /**
     * Renders the object.
     *
     * @param aHelper
     * @param aX
     * @param aY
     */
    public void render(TileRenderer aHelper, int aX, int aY) {
        // Map the extreme points
        MapMaxSizePoint tl = new MapMaxSizePoint(getBoundingBox().getTopLeft());
        MapMaxSizePoint br = new MapMaxSizePoint(getBoundingBox().getBottomRight());

        int fillStartX = tl.getX(aHelper.getZoom());
        int fillStartY = tl.getY(aHelper.getZoom());
        int fillEndX = br.getX(aHelper.getZoom());
        int fillEndY = br.getY(aHelper.getZoom());

        // At this stage (fillEndX - fillStartX) could be less than 0 which we will deal with later
        // Map to screen coordinates, offsetting for the displayed portion of the map
        fillStartX -= aX;
        fillStartY -= aY;

        // Adding aX back recovers the unshifted start, so width is measured in map pixels.
        int width = fillEndX - (fillStartX + aX);
        int height = fillEndY - (fillStartY + aY);

        // See width comment above
        int arcWidth = (width >= 0) ? width : (width + aHelper.getMapSize());

        // Fill the shape
        aHelper.fillArc(fillStartX, fillStartY, arcWidth, height, 0, 360);

        // Draw the other one too if it is in view because of idl
        if (width < 0) {
            // A second copy is drawn one map width to the left, so the part beyond the date line
            // also appears.
            aHelper.fillArc(fillStartX - aHelper.getMapSize(), fillStartY, arcWidth, height, 0, 360);
        }
    }

    public void getObjectsWithin(Region aRegion, Vector aVector, int aZoom) {
        Point startPoint = new MapMaxSizePoint(getBoundingBox().getTopLeft());
        Point endPoint = new MapMaxSizePoint(getBoundingBox().getBottomRight());
        // The bounding box is in maximum zoom pixels. The view region is shifted up from aZoom to
        // the same scale before the tests.
        Region bbRegion = new Region(startPoint.getX(), startPoint.getY(), endPoint.getX(), endPoint.getY());
        startPoint = new MapMaxSizePoint(aRegion.getTlX(), aRegion.getTlY(), aZoom);
        endPoint = new MapMaxSizePoint(aRegion.getBrX(), aRegion.getBrY(), aZoom);
        Region viewRegion = new Region();
        viewRegion.setTlX(startPoint.getX());
        viewRegion.setTlY(startPoint.getY());
        viewRegion.setBrX(endPoint.getX());
        viewRegion.setBrY(endPoint.getY());

        // A point, as getObjectsAt asks for, is on the circle only within its radius; the box test
        // suits areas such as tiles.
        if (viewRegion.getTlX() == viewRegion.getBrX() && viewRegion.getTlY() == viewRegion.getBrY()) {
            if (isInsideCircle(viewRegion)) {
                aVector.addElement(this);
            }
            return;
        }

        // The circle is added at most once. The distance test also accepts views whose centre lies
        // within the radius.
        if (viewRegion.contains(bbRegion) || viewRegion.intersects(bbRegion)
                || isInsideCircle(viewRegion)) {
            aVector.addElement(this);
            return;
        }
    }

    /**
     * Set the radius of the shape
     *
     * @param aRadius The new radius of the shape
     */
    public void setRadius(double aRadius) {
        // The bounding box is recomputed before the listener is notified, so the listener sees the
        // new extent.
        radius = aRadius;
        recalculateBoundingBox();
        getListener().objectChanged(this);
    }

    public void renderOnTile(TileRenderer aRenderer, Vector aList) {
        if (isRenderedThisPass(aList)) {
            aRenderer.setColor(getColor());
            render(aRenderer, aRenderer.getTopLeftX(), aRenderer.getTopLeftY());
            aRenderer.commit();
        }
    }

    public void setCenter(GeoCoordinate aGeoCenterParam) {
        geoCenter = aGeoCenterParam;
        recalculateBoundingBox();
        getListener().objectChanged(this);
    }

    public double getRadius() {
        return radius;
    }

    public GeoCoordinate getCenter() {
        return geoCenter;
    }

    /**
     * Only the region's centre is measured in metres against the radius, so the region's corners
     * may still lie outside the circle.
     */
    private boolean isInsideCircle(Region aReg) {

        // The two-argument constructor takes the values as maximum zoom pixels without shifting
        // them.
        MapMaxSizePoint topLeftPoint = new MapMaxSizePoint(aReg.getTlX(), aReg.getTlY());
        MapMaxSizePoint bottomRightPoint = new MapMaxSizePoint(aReg.getBrX(), aReg.getBrY());

        GeoBoundingBox regionBB = new GeoBoundingBox(topLeftPoint.getAsCoordinate(),
                bottomRightPoint.getAsCoordinate());
        GeoCoordinate regionCenter = regionBB.getCenter();
        double distanceFromCenter = MapMath.getDistance(getCenter(), regionCenter);


        if (distanceFromCenter <= radius) {
            return true;
        }
        return false;
    }
}
