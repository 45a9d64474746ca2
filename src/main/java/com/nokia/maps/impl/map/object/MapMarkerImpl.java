package com.nokia.maps.impl.map.object;

import com.nokia.maps.common.GeoBoundingBox;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.impl.map.ObjectListener;
import com.nokia.maps.impl.map.TileRenderer;
import com.nokia.maps.impl.map.data.Region;
import com.nokia.maps.map.MapMarker;
import com.nokia.maps.map.Point;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Defines a shape of a marker  that can be rendered on a map.
 *
 */
public class MapMarkerImpl extends MapObjectImpl implements MapMarker {

    /**
     * The pixel box that defines the bounds of the marker
     */
    private MapPixelBox pixBox;
    /**
     * The image being used to decorate the marker
     */
    private Image image;

    public MapMarkerImpl(GeoCoordinate aReference, Image aImage, ObjectListener aListener) {
        super(aListener);
        image = aImage;
        // As a top object, the marker is deferred by isRenderedThisPass whenever a list is
        // supplied.
        setTopObject(true);
        // The anchor is the center of the image
        pixBox = new MapPixelBox(aReference, new Point(aImage.getWidth() / 2,
                aImage.getHeight() / 2), aImage.getWidth(), aImage.getHeight());
        // The bounding box is a single point at the reference coordinate.
        setBoundingBox(new GeoBoundingBox(aReference));
    }

    /**
     * Returns the geographical coordinate that this object is anchored at. The anchor point
     * defines the position of the icon relative to the geographical coordinate.
     *
     */
    public GeoCoordinate getCoordinate() {
        return pixBox.getReference();
    }

    /**
     * Set the geographical coordinate that this object is anchored at.
     *
     * @param aCoordinate The coordinate to set the object to
     */
    public void setCoordinate(GeoCoordinate aCoordinate) {
        pixBox.setReference(aCoordinate);
        getListener().objectChanged(this);
    }

    /**
     * The anchor point within the icon used for the marker relative to
     * which the icon is rendered.
     *
     */
    public Point getAnchor() {
        return pixBox.getAnchor();
    }

    /**
     * Sets the anchor point within the icon relative to which the icon is rendered
     *
     * @param aAnchor The anchor point for the icon.
     */
    public void setAnchor(Point aAnchor) {
        pixBox.setAnchor(aAnchor);
        getListener().objectChanged(this);
    }

    /**
     * Adds this marker to the list if its pixel box intersects the given region.
     *
     * @param aView The region being checked
     * @param aList The vector the object is added to
     * @param aZoom The zoom level of the region
     */
    public void getObjectsWithin(Region aView, Vector aList, int aZoom) {
        // The test is done in pixels at aZoom, using the box's size in image pixels.
        if (aView.intersects(pixBox.getRegion(aZoom))) {
            aList.addElement(this);
        }
    }

    /**
     * Set the visibility of the component.
     *
     * @param aValue either true or false
     */
    public void setVisible(boolean aValue) {
        if (isVisible() != aValue) {
            super.setVisible(aValue);
            getListener().objectChanged(this);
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
            aTile.setColor(0x00000000);
            render(aTile);
            aTile.commit();
        }
    }

    /**
     * Render a marker onto a tile
     *
     * @param aTile The tile to draw upon
     */
    public void render(TileRenderer aTile) {
        // Map anchor, max pixel coordinates to this zoom level
        Region r = pixBox.getRegion(aTile.getZoom());

        // Where do we want to draw the icon
        int tileAnchX = aTile.getTopLeftX();
        int tileAnchY = aTile.getTopLeftY();

        // These are the image's top-left coordinates relative to the tile.
        int x = r.getTlX() - tileAnchX;
        int y = r.getTlY() - tileAnchY;
        aTile.drawImage(image, x, y);
        // When the pixel box wraps across the date line, a second copy is drawn one map width to
        // the left, so the part on the far side is visible.
        if (pixBox.crossesTheIdl(aTile.getZoom())) {
            x -= aTile.getMapSize();
            aTile.drawImage(image, x, y);
        }
    }

}
