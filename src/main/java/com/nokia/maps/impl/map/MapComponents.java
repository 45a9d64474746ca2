/*
 * Ordered list of map components guarded by a private lock. Changes and snapshots take the lock,
 * while doUpdateComponents calls mapUpdated on a snapshot, so those callbacks run without the lock
 * held and the list may change meanwhile.
 */
package com.nokia.maps.impl.map;

import com.nokia.maps.core.Log;
import com.nokia.maps.map.MapComponent;

import java.util.Vector;

public class MapComponents {

    public MapComponents() {
        lock = new Object();
    }

    private final Object lock;
    private final Vector components = new Vector();

    public void doUpdateComponents(boolean zoomChanged) {
        Log.log(12, "updateComponents with zoomChanged", zoomChanged);
        MapComponent[] mapComponentCopy = copy();

        for (int i = 0; i < mapComponentCopy.length; i++) {
            mapComponentCopy[i].mapUpdated(zoomChanged);
        }
    }

    /**
     * index must lie between 0 and the current size, or Vector throws
     * ArrayIndexOutOfBoundsException.
     */
    public void insertElementAt(MapComponent mapComponent, int index) {
        synchronized (lock) {
            components.insertElementAt(mapComponent, index);
        }
    }

    /**
     * Removes only the first equal entry; an absent component leaves the list unchanged.
     */
    public void removeElement(MapComponent mapComponentToRemove) {
        synchronized (lock) {
            components.removeElement(mapComponentToRemove);
        }
    }

    public MapComponent[] copy() {
        synchronized (lock) {
            final MapComponent[] mapComponentCopy = new MapComponent[components.size()];
            components.copyInto(mapComponentCopy);
            return mapComponentCopy;
        }
    }
}
