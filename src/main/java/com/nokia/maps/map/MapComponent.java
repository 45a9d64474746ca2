package com.nokia.maps.map;

import javax.microedition.lcdui.Graphics;

/**
 * The MapComponent interface is a part of a map display that paints over the map and may handle
 * key and pointer events, such as a cursor or zoom buttons.
 * Components are added with MapDisplay.addMapComponent and found by name with
 * MapDisplay.getMapComponent.
 */
public interface MapComponent
{
    /**
     * @return Name of the component
     */
    public String getName();

    /**
     * Called when the component is added to a map display.
     *
     * @param map The map display
     */
    public void attach(MapDisplay map);

    /**
     * Called when the component is removed from a map display.
     *
     * @param map The map display
     */
    public void detach(MapDisplay map);

    /**
     * Called when the map has been updated.
     *
     * @param zoomChanged Whether the zoom level changed
     */
    public void mapUpdated(boolean zoomChanged);

    /**
     * Paints the component over the map.
     *
     * @param g Graphics object
     */
    public void paint(Graphics g);

    /**
     * Retrieves the listener for key and pointer events.
     *
     * @return Event listener, or null if the component takes no events
     */
    public EventListener getEventListener();
}
