/*
 * Holds child map objects grouped by z-index and walks them in ascending z-index order.
 * orderedKeys keeps the sorted z-index keys, and content maps each key to a Vector of objects in
 * insertion order; every traversal goes through orderedKeys and then the matching Vector. Each add
 * or remove recomputes this container's bounding box and its direct parent's, then notifies the
 * listener. getObjectsWithin flattens visible children into the caller's list, which is how a
 * container takes part in tile rendering.
 */
package com.nokia.maps.impl.map;

import com.nokia.maps.common.GeoBoundingBox;
import com.nokia.maps.impl.map.data.Region;
import com.nokia.maps.impl.map.object.MapObjectImpl;
import com.nokia.maps.map.MapContainer;
import com.nokia.maps.map.MapObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MapContainerImpl extends MapObjectImpl implements MapContainer {
    /**
     * Sorted ascending z-index keys. A key stays here even after removeMapObject empties its list.
     */
    private final Vector orderedKeys = new Vector();
    /**
     * Maps an Integer z-index to a Vector of objects. It changes together with orderedKeys and is
     * cleared together with it.
     */
    private final Hashtable content = new Hashtable();

    public MapContainerImpl (ObjectListener listener) {
        super (listener);
    }

    public void addMapObject (MapObject mapObject) throws IllegalArgumentException {
        if (!(mapObject instanceof MapObjectImpl))
            throw new IllegalArgumentException("Map object was not created with correct map factory !");
        MapObjectImpl _mapObject = (MapObjectImpl) mapObject;
        int zIndex = mapObject.getzIndex();
        Integer key = new Integer(mapObject.getzIndex());
        // A new z-index goes before the first larger key. With keys [1, 5], z-index 3 stops at i =
        // 1 and gives [1, 3, 5], while 7 runs to the end and is appended.
        if (orderedKeys.indexOf(key) == -1) {
            int i;
            for (i = 0; i < orderedKeys.size(); i++) {
                if (zIndex < ((Integer) orderedKeys.elementAt(i)).intValue())
                    break;
            }
            Vector v = new Vector();
            v.addElement(mapObject);
            _mapObject.setParent(this);
            orderedKeys.insertElementAt(key, i);
            content.put(key, v);
        } else {
            Vector v = (Vector) content.get(key);
            // Duplicates are refused only within the list for the object's own z-index.
            if (v.contains(mapObject))
                throw new IllegalArgumentException("Object already exists.");
            _mapObject.setParent(this);
            v.addElement(mapObject);
        }
        // Only this container and one parent level are recomputed; the parent's box merges this
        // container's freshly computed box.
        calculateBoundingBox();
        if (null != getParent()) {
            ((MapContainerImpl)getParent()).calculateBoundingBox();
        }
        getListener().objectChanged(mapObject);
    }

    public void removeMapObject (MapObject mapObject) {
        if (!(mapObject instanceof MapObjectImpl))
            throw new IllegalArgumentException("Map object was not created with correct map factory !");
        MapObjectImpl _mapObject = (MapObjectImpl) mapObject;
        Integer key = new Integer(mapObject.getzIndex());
        Vector v = (Vector) content.get(key);
        // An object not held here is passed over silently, but the box recompute and the listener
        // notice still run.
        if (null != v && v.contains(mapObject)) {
            v.removeElement(mapObject);
            _mapObject.setParent(null);
        }
        calculateBoundingBox();
        if (null != getParent()) {
            ((MapContainerImpl)getParent()).calculateBoundingBox();
        }
        getListener().objectChanged(mapObject);
    }

    public void removeAllMapObjects() {
        removeAllMapObjects(true);
    }

    public void removeAllMapObjects(boolean invalidate) {
        MapObject[] allObjects = getAllMapObjects();
        for (int i = 0; i < allObjects.length; i++) {
            ((MapObjectImpl) allObjects[i]).setParent(null);
        }
        // The box is cleared before the parent recomputes, so the parent already sees this
        // container as empty.
        setBoundingBox(null);
        if (null != getParent()) {
            ((MapContainerImpl)getParent()).calculateBoundingBox();
        }
        content.clear();
        orderedKeys.removeAllElements();
        // With false no listener notice is sent; the no-argument overload sends one with a null
        // object.
        if (invalidate)
            getListener().objectChanged(null);
    }

    public MapObject[] getAllMapObjects() {
        Vector v = new Vector();
        for (Enumeration z = orderedKeys.elements(); z.hasMoreElements();) {
            Vector e = (Vector) content.get(z.nextElement());
            // Keys without a list are skipped. The result is in ascending z-index, and in
            // insertion order within each z-index.
            if (null != e) {
                for (Enumeration r = e.elements(); r.hasMoreElements();) {
                    v.addElement(r.nextElement());
                }
            }
        }
        MapObject[] mapObjects = new MapObject[v.size()];
        v.copyInto(mapObjects);
        return mapObjects;
    }

    public void setVisible(boolean isVisible) {
        // Only a real change updates the flag and notifies, with a null object.
        if (isVisible() != isVisible) {
            super.setVisible(isVisible);
            getListener().objectChanged(null);
        }
    }

    public void calculateBoundingBox() {
        GeoBoundingBox box = null;
        for (Enumeration z = orderedKeys.elements(); z.hasMoreElements();) {
            Vector e = (Vector) content.get(z.nextElement());
            if (null != e) {
                for (Enumeration r = e.elements(); r.hasMoreElements();) {
                    MapObjectImpl mapObject = (MapObjectImpl)r.nextElement();
                    // The first object seeds the result, and later null boxes are skipped, so
                    // merge is never called on a null box. An empty container ends with a null
                    // box.
                    if (null == box)
                        box = mapObject.getBoundingBox();
                    else {
                        if (null != mapObject.getBoundingBox())
                            box = box.merge(mapObject.getBoundingBox());
                    }
                }
            }
        }
        setBoundingBox(box);
    }

    public void getObjectsWithin (Region aView, Vector aList, int aZoom) {
        // A hidden container hides all its children, nested containers included.
        if (!isVisible())
            return;
        for (Enumeration z = orderedKeys.elements(); z.hasMoreElements();) {
            Vector e = (Vector) content.get(z.nextElement());
            if (null != e) {
                for (Enumeration r = e.elements(); r.hasMoreElements();) {
                    MapObjectImpl mapObject = (MapObjectImpl) r.nextElement();
                    if (mapObject.isVisible()) {
                        // Nested containers recurse here, so the list receives leaf objects in
                        // z-index order.
                        mapObject.getObjectsWithin(aView, aList, aZoom);
                    }
                }
            }
        }
    }

    public void renderOnTile(final TileRenderer renderer, final Vector delayed) {
        // getObjectsWithin flattens containers, so only their children are handed to a renderer.
        throw new RuntimeException("Containers are not rendered");
    }

}
