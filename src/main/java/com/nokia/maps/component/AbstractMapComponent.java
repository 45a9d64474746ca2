package com.nokia.maps.component;

import com.nokia.maps.map.EventListener;
import com.nokia.maps.map.MapComponent;
import com.nokia.maps.map.MapDisplay;

import javax.microedition.lcdui.Graphics;

/**
 * The AbstractMapComponent class is a base for map components: it keeps the name and the map
 * display that the component is attached to. Every method can be overridden; by default the
 * component paints nothing and takes no events.
 */
public abstract class AbstractMapComponent implements MapComponent
{
    /**
     * The map display the component is attached to, set by attach.
     */
    protected MapDisplay map;

    private final String name;

    /**
     * @param name    Name of the component, as MapDisplay.getMapComponent finds it
     * @param version Version of the component
     */
    public AbstractMapComponent(String name, String version)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void attach(MapDisplay map)
    {
        this.map = map;
    }

    public void detach(MapDisplay map)
    {
    }

    public void mapUpdated(boolean zoomChanged)
    {
    }

    public void paint(Graphics g)
    {
    }

    public EventListener getEventListener()
    {
        return null;
    }
}
