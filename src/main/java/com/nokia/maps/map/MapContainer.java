package com.nokia.maps.map;

/**
 * The MapContainer interface groups map objects so that they can be handled together.
 */
public interface MapContainer extends MapObject
{
    /**
     * Adds a map object to the container.
     *
     * @param mapObject Map object to be added
     */
    public void addMapObject(MapObject mapObject)
    throws IllegalArgumentException;

    /**
     * Removes a map object from the container.
     *
     * @param mapObject Map object to be removed
     */
    public void removeMapObject(MapObject mapObject);

    /**
     * Removes all map objects from the container.
     */
    public void removeAllMapObjects();

    /**
     * Get all map objects in the container.
     *
     * @return Array of MapObjects
     */
    public MapObject[] getAllMapObjects();
}
