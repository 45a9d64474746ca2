/*
 * Receives change notices for map objects; containers pass null for bulk changes.
 */
package com.nokia.maps.impl.map;

import com.nokia.maps.map.MapObject;

public interface ObjectListener {
    public void objectChanged(final MapObject mapObject);
}
