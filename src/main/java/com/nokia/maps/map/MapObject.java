package com.nokia.maps.map;

/**
 * The MapObject interface is the base of everything that can be shown on a MapDisplay:
 * markers, shapes and containers. Map objects are created by a MapFactory.
 */
public interface MapObject
{
    /**
     * Retrieves the z-index; among objects of one kind, a higher z-index is drawn above the
     * others. Markers are always drawn above shapes.
     *
     * @return Current z-index
     */
    public int getzIndex();

    /**
     * Sets the z-index of the object.
     *
     * @param zIndex New z-index
     */
    public void setzIndex(int zIndex);

    /**
     * @return Whether the object is shown
     */
    public boolean isVisible();

    /**
     * Shows or hides the object.
     *
     * @param visible true to show the object
     */
    public void setVisible(boolean visible);

    /**
     * Retrieves the container holding this object.
     *
     * @return The parent container, or null if it has none
     */
    public MapContainer getParent();
}
