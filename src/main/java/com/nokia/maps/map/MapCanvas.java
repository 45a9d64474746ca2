package com.nokia.maps.map;

import com.nokia.maps.core.Log;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import com.nokia.maps.impl.map.ImageHelpers;
import com.nokia.maps.impl.map.MapComponents;
import com.nokia.maps.impl.map.TileMapDisplay;
import com.nokia.maps.impl.ui.DefaultCursor;
import com.nokia.maps.impl.ui.DownloadIndicator;
import com.nokia.maps.impl.ui.EventLoop;
import com.nokia.maps.impl.ui.KeyHandler;
import com.nokia.maps.impl.ui.MapBehavior;
import com.nokia.maps.impl.ui.TouchBehavior;
import com.nokia.maps.impl.ui.TouchHandler;
import com.nokia.maps.impl.ui.ZoomImgComponent;

/**
 * The MapCanvas class is an extension to the Canvas class for maps. It overrides the paint and
 * event handler methods of the Canvas class.
 *
 * On construction it creates the MapFactory and the MapDisplay, adds the default map components
 * (and the pointer and zoom components if the device supports pointer events) and registers
 * itself as the MapListener of the map. Key events are forwarded to the key handler and pointer
 * events to the pointer handler together with the game action of the key.
 *
 *  MapCanvas(Display display)
 *  {
 *      super(display); // automatically creates mapFactory and mapDisplay, and registers the mapListener
 *  }
 */
public abstract class MapCanvas extends Canvas implements MapListener
{
    /**
     * Create a map display with a specified resolution.
     *
     * @param display       a reference to the display
     * @param resolution    a valid resolution
     */
    public MapCanvas(Display display, int resolution)
    {
        // Only initialize once
        if (this.display == null)
        {
            // Kept for subclasses; the field is protected.
            this.display = display;

            // Map initialization
            mapFactory = MapFactory.createMapFactory(
                    resolution, this.getWidth(), this.getHeight());
            // The factory takes its size from the canvas at construction time. Later size changes
            // reach the map only through sizeChanged.
            map = mapFactory.createMapDisplay();
            // The cast requires createMapDisplay to return a TileMapDisplay. Its MapComponents are
            // shared by the key handler, the pointer handler and paint.
            mapComponents = ((TileMapDisplay)map).getMapComponents();

            // Detect Pointer capability
            final boolean pointerSuppored = this.hasPointerEvents();

            // Initialize the event loop
            eventLoop = new EventLoop();

            // Create Key and Pointer Handlers
            keyHandler = new KeyHandler(this, eventLoop, mapComponents);
            // Both handlers get the same eventLoop, so key repeat and touch tasks run one after
            // the other on the shared event loop.
            pointerHandler = new TouchHandler(this, eventLoop, mapComponents);

            // Key behaviour
            MapComponent behavior = new MapBehavior();
            // Components are added in this order: keys, cursor, indicator, then pointer and zoom.
            // A subclass constructor runs after all of them, so GestureMapCanvas can look them up
            // by name.
            map.addMapComponent(behavior);

            // Cursor
            MapComponent cursor = new DefaultCursor();
            map.addMapComponent(cursor);

            // Download indicator
            MapComponent downloadIndicator = new DownloadIndicator();
            map.addMapComponent(downloadIndicator);

            //Pointer if available
            if(pointerSuppored)
            {
                // Add pointer support
                MapComponent touchBehavior = new TouchBehavior(this);
                // Pointer and zoom components are added only on devices that report pointer
                // events. Otherwise only key input drives the map.
                map.addMapComponent(touchBehavior);
                
                //Add zoom buttons
                MapComponent zoomButtons = new ZoomImgComponent();
                map.addMapComponent(zoomButtons);
            }

            // Add Listener for map content update event
            map.setMapListener(this);
        }
    }

    /**
     * Create a map display with automatic resolution.
     *
     * @param display   a reference to the display
     */
    public MapCanvas(Display display)
     {
        // MAP_RESOLUTION_AUTO (-1) leaves the resolution choice to the factory.
        this(display, MapDisplay.MAP_RESOLUTION_AUTO);  
     }

    /**
     * Paint method - renders the map on the screen.
     *
     * @param graphics  a reference to the graphics object
     */
    protected void paint(Graphics graphics)
    {
        Log.log(12, "MapCanvas paint start:", paintCount);
        // Paints the map through MapDisplay.paint, then the components obtained at construction.
        ImageHelpers.getInstance().paintMapCanvas(this.map, this.mapComponents.copy(), graphics);
        Log.log(12, "MapCanvas paint end:", paintCount);
        // Used only to tag log entries. It wraps to negative after Integer.MAX_VALUE paints.
        paintCount++;
    }

    /**
     * Invoked when a key is pressed.
     *
     * @param keyCode   the key code
     */
    protected void keyPressed(int keyCode)
    {
        Log.log(12, "keyPressed", keyCode);
        // The game action is resolved here, so the handler receives both the raw key code and its
        // mapped action.
        this.keyHandler.keyPressed(keyCode, this.getGameAction(keyCode));
    }

    /**
     * Invoked when a key is released.
     *
     * @param keyCode   the key code
     */
    protected void keyReleased(int keyCode)
    {
        Log.log(12, "keyReleased", keyCode);
        this.keyHandler.keyReleased(keyCode, this.getGameAction(keyCode));
    }

    /**
     * Invoked when a key is repeated (held down).
     *
     * @param keyCode   the key code
     */
    protected void keyRepeated(int keyCode)
    {
        Log.log(12, "keyRepeated", keyCode);
        this.keyHandler.keyRepeated(keyCode, this.getGameAction(keyCode));
    }

    /**
     * Invoked when a pointer is dragged across the surface of the display.
     * @param x the x coordinate of the pointer position
     * @param y the y coordinate of the pointer position
     */
    protected void pointerDragged(int x, int y) {
        Log.log(12, "pointerDragged", x, y);
        this.pointerHandler.pointerDragged(x, y);
    }

    /**
     * Invoked when a pointer is pressed on the surface of the display.
     *
     * @param x the x coordinate of the pointer position
     * @param y the y coordinate of the pointer position
     */
     protected void pointerPressed(int x, int y) {
        Log.log(12, "pointerPressed", x, y);
        this.pointerHandler.pointerPressed(x, y);
    }

    /**
     * Invoked when a pointer is released on the surface of the display.
     *
     * @param x the x coordinate of the pointer position
     * @param y the y coordinate of the pointer position
     */
    protected void pointerReleased(int x, int y) {
        Log.log(12, "pointerReleased", x, y);
        this.pointerHandler.pointerReleased(x, y);
    }

    /**
     * Event is sent when the map content has been refreshed; repaints the canvas.
     */
    public void onMapContentUpdated() {
        Log.log(12, "mapContentUpdated - Canvas.repaint().");
        // repaint only queues a request; paint runs later on the UI thread.
        repaint();
    }

    /**
     * Event is sent when the map content has been fully updated.
     */
    public abstract void onMapContentComplete();

    /**
     * Event is sent when an error is encountered while fetching map data.
     *
     * @param msg           Name of the error condition
     * @param e             Information about the error
     * @param criticalError If critical it is fatal
     */
    public abstract void onMapUpdateError(String msg, Throwable e, boolean criticalError);

    /**
     * Gets a reference to the map display object.
     * @return a reference to the map display object
     */
    public MapDisplay getMapDisplay() {
        return map;
    }

    /**
     * Gets a reference to the map factory object.
     * @return a reference to the map factory object
     */
    public MapFactory getMapFactory() {
        return mapFactory;
    }

    /*
     * Resizes the map when the canvas size differs from the map size.
     */
    protected void sizeChanged(int w, int h)
    {
        Log.log(12, "sizeChanged", w, h);
        // Resizes only when the size actually differs, so repeated notifications with an unchanged
        // size cause no extra repaint.
        if (map.getWidth() != w || map.getHeight() != h)
        {
            ((TileMapDisplay)map).resize(w, h);
            repaint();
        }
    }

    /**
     * Protected so that subclasses such as GestureMapCanvas can use the display, factory and map
     * directly.
     */
    protected Display display;
    protected MapFactory mapFactory;
    protected MapDisplay map;
    private MapComponents mapComponents;
    private EventLoop eventLoop;
    private KeyHandler keyHandler;
    private TouchHandler pointerHandler;
    /**
     * Counts paint calls for logging only.
     */
    private int paintCount = 0;
}
