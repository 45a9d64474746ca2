package com.nokia.maps.impl.map.object;

import com.nokia.maps.common.GeoBoundingBox;
import com.nokia.maps.impl.map.MapContainerImpl;
import com.nokia.maps.impl.map.ObjectListener;
import com.nokia.maps.impl.map.TileRenderer;
import com.nokia.maps.impl.map.data.Region;
import com.nokia.maps.map.MapContainer;
import com.nokia.maps.map.MapObject;

import java.util.Vector;

/**
 * Root class for map objects. All map objects are based on this class.
 *
 */
public abstract class MapObjectImpl implements MapObject {

    /**
     * The parent of the object
     */
    private MapContainer parent;
    /**
     * The bounding box of the object (if any)
     */
    private GeoBoundingBox boundingBox;
    /**
     * The zIndex of the object
     */
    private int zIndex;
    /**
     * Is the object visible or not
     */
    private boolean visibility;
    private boolean topObject;
    /**
     * The listener for the class
     */
    private ObjectListener listener;

    /**
     * Creates a new MapObjectImpl.
     *
     * @param aListener the ObjectListener implementation for this object
     */
    public MapObjectImpl(ObjectListener aListener) {
        listener = aListener;
        // Objects start visible, with no bounding box until a subclass sets one.
        visibility = true;
        boundingBox = null;
    }

    /**
     * Every concrete object must draw itself here. The top-object deferral is left to
     * isRenderedThisPass.
     */
    public abstract void renderOnTile(TileRenderer aTile, Vector aList);

    /**
     * @return Whether or not this object is to be rendered during this pass. *
     */
    protected boolean isRenderedThisPass(Vector aTopObjects) {
        // With a list supplied, a top object is appended to it and skipped this pass so it can be
        // drawn later above the others. With a null list, every object renders at once.
        if ((null != aTopObjects) && isTopObject()) {
            aTopObjects.addElement(this);
            return false;
        }
        return true;
    }

    /**
     * Sets the parent, this is done automatically, the developer should not
     * manually code this.
     *
     * @param aValue the parent received from {@link MapContainerImpl}
     */
    public void setParent(MapContainerImpl aValue) {
        parent = aValue;
    }

    /**
     * Adds this object to the list if it lies within the given region.
     */
    public abstract void getObjectsWithin(Region aView, Vector aList, int aZoom);

    /**
     * Gets the parent currently assigned to this object, this can be null.
     *
     * @return The parent of the object, or null it has none
     */
    public MapContainer getParent() {
        return parent;
    }

    /**
     * Returns the visibility of the object
     *
     */
    public boolean isVisible() {
        return visibility;
    }

    /**
     * Set the visibility of the object
     *
     * @param aValue either true or false
     */
    public void setVisible(boolean aValue) {
        visibility = aValue;
    }

    /**
     * Returns the bounding box of the object, used for exclusion
     *
     */
    public GeoBoundingBox getBoundingBox() {
        return boundingBox;
    }

    /**
     * Returns the zIndex
     *
     */
    public int getzIndex() {
        return zIndex;
    }

    /**
     * Sets the zIndex
     *
     * @param aValue the value of the zIndex. Note that is the map object has a
     * parent, this means removing it and re-adding it will be required.
     */
    public void setzIndex(int aValue) {
        // The object is removed and re-added so the container orders it by the new zIndex. The
        // old parent is kept so re-adding targets the same container even if removal changes the
        // parent field.
        if (parent != null) {
            MapContainer oldParent = parent;
            parent.removeMapObject(this);
            zIndex = aValue;
            oldParent.addMapObject(this);
        } else {
            zIndex = aValue;
        }
    }

    /**
     * Sets the bounding box
     *
     * @param aValue represents the bounding box of the object
     */
    public void setBoundingBox(GeoBoundingBox aValue) {
        boundingBox = aValue;
    }

    public ObjectListener getListener() {
        return listener;
    }

    public boolean isTopObject() {
        return topObject;
    }

    public void setTopObject(boolean aTopObject) {
        this.topObject = aTopObject;
    }
}
