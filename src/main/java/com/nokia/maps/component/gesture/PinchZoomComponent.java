package com.nokia.maps.component.gesture;

import com.nokia.maps.component.touch.TouchComponent;
import com.nokia.maps.map.GestureMapCanvas;

/**
 * Zooms the map by pinching: the zoom level changes by log2 of how much the distance between
 * the fingers has grown since the pinch started, about the centre of the pinch.
 */
public class PinchZoomComponent extends TouchComponent implements ExtendedEventListener
{
    /** The start of the pinch under way and the zoom level it started at. */
    private int startX = -1;
    private int startY = -1;
    private int startZoom;

    /**
     * @param canvas the canvas of the map; it repaints itself when the map changes
     */
    public PinchZoomComponent(GestureMapCanvas canvas)
    {
        super("PinchZoomComponent", "1.0");
    }

    public ExtendedEventListener getExtendedEventListener()
    {
        return this;
    }

    public boolean longPress(int x, int y)
    {
        return false;
    }

    public boolean flick(int startX, int startY, float direction, int speed, int speedX, int speedY)
    {
        return false;
    }

    public boolean pinch(int startX, int startY, int centerX, int centerY, int centerChangeX,
            int centerChangeY, int distanceStarting, int distanceCurrent, int distanceChange)
    {
        // A device sends a pinch as events that share its start point: each zooms from the
        // level at the start.
        if (startX != this.startX || startY != this.startY)
        {
            this.startX = startX;
            this.startY = startY;
            startZoom = map.getZoomLevel();
        }
        double step = Math.log((double) distanceCurrent / distanceStarting) / Math.log(2);
        map.setZoomLevel(startZoom + step, centerX - map.getWidth() / 2, centerY - map.getHeight() / 2);
        return true;
    }
}
