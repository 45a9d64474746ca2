/*
 * Turns keys into map changes: star zooms in, pound zooms out, and the direction game actions pan.
 * Each key callback first tries zoom by key code, then falls back to pan by game action, and
 * returns true when either recognised the key. A press passes count -1, a release 0, and a repeat
 * its repeat count. A count of -1 only reports the key as handled, so the map moves on release and
 * on repeats. Pointer events are never handled.
 */
package com.nokia.maps.impl.ui;

import com.nokia.maps.component.AbstractMapComponent;
import com.nokia.maps.map.EventListener;
import com.nokia.maps.map.Point;

import javax.microedition.lcdui.Canvas;

/**
 * Key behaviour of map component: star/pound keys zoom, direction keys pan.
 */
public class MapBehavior
    extends AbstractMapComponent
    implements EventListener
{


    public MapBehavior()
    {
        super("MapBehavior","1.0");
    }


    public EventListener getEventListener()
    {
        return this;
    }

    public boolean keyPressed(int keyCode, int gameAction)
    {
        boolean modified = handleZoom(keyCode, -1);
        if( !modified )
        {
            modified = handlePan(gameAction, -1);
        }
        return modified;
    }

    public boolean keyReleased(int keyCode, int gameAction)
    {
        boolean modified = handleZoom(keyCode, 0);
        if( !modified )
        {
            modified = handlePan(gameAction, 0);
        }
        return modified;
    }

    public boolean keyRepeated(int keyCode, int gameAction, int count)
    {
        boolean modified = handleZoom(keyCode, count);
        if( !modified )
        {
            modified = handlePan(gameAction, count);
        }
        return modified;
    }

    public boolean pointerDragged(int x, int y)
    {
        return false;
    }

    public boolean pointerPressed(int x, int y)
    {
        return false;
    }

    public boolean pointerReleased(int x, int y)
    {
        return false;
    }
    
    /**
     * The step grows with the repeat count but is capped at a 32nd of the display width. Example:
     * a width of 240 gives a limit of 7, so repeat count 10 (delta 11) pans 7 pixels. A release
     * (count 0) pans 1 pixel.
     */
    private synchronized boolean handlePan(int gameAction, int count)
    {
        boolean modified = false;
        // from stays at (0, 0); only to carries the step.
        Point from = new Point(0, 0);
        Point to = new Point(0, 0);

        int delta = 1+count;
        int limit = map.getWidth() / 32;
        if( delta > limit )
        {
            delta = limit;
        }
        switch(gameAction)
        {
        case Canvas.LEFT:
            to = new Point(-delta, 0);
            modified = true;
            break;
        case Canvas.RIGHT:
            to = new Point(delta, 0);
            modified = true;
            break;
        case Canvas.UP:
            to = new Point(0, -delta);
            modified = true;
            break;
        case Canvas.DOWN:
            to = new Point(0, delta);
            modified = true;
            break;
        }

        if( modified )
        {
            // A press (count -1) reports the key without panning, which keeps a press followed by
            // its release from moving the map twice.
            if(count >= 0)
            {
                map.pan(from, to);
            }
        }

        return modified;
    }
    
    /**
     * Steps one level on press and release, or count levels on a repeat, clamped between 0 and the
     * maximum zoom. Example: level 10, maximum 18, repeat count 3 gives 13; repeat count 10 gives
     * 18.
     */
    private boolean handleZoom(int keyCode, int count)
    {
        boolean modified = false;

        // calc new zoom
        int delta = 1; // zoom level
        if(count > 0)
        {
            delta = count; // accelerate?
        }
        int nextZoom = map.getZoomLevel();

        if(keyCode == Canvas.KEY_STAR)
        {
           // max zoom
           int maxzoom = (int)map.getMaxZoomLevel();
           if(nextZoom + delta > maxzoom)
           {
               nextZoom = maxzoom;
           }
           else
           {
               nextZoom += delta;
           }
           modified = true;
        }
        else if(keyCode == Canvas.KEY_POUND)
        {
            // min zoom
            if(nextZoom-delta < 0)
            {
                nextZoom = 0;
            }
            else
            {
                nextZoom -= delta;
            }
           modified = true;
        }

        if( modified )
        {
            // As with panning, a press only reports the key and leaves the zoom level unchanged.
            if(count >= 0)
            {
                map.setZoomLevel(nextZoom, 0, 0);
            }
        }
        return modified;
    }

}
