package com.nokia.maps.map;

import com.nokia.maps.component.gesture.PinchZoomComponent;
import com.nokia.maps.core.ClassCheck;
import com.nokia.maps.core.DoubleTap;

import javax.microedition.lcdui.Display;

import gesture.GestureHandler;

/**
 * The GestureMapCanvas class is a supplemental extension to the MapCanvas class.
 * It provides additional functionality for handling map related gestures.
 * If the gesture API is available, a <code>PinchZoomComponent</code> is added which
 * provides pinch zoom functionality for the map. Derived applications can
 * enable or disable double tap zoom functionality.
 */
public abstract class GestureMapCanvas extends MapCanvas
{
    /**
     * Initializes a new instance of this abstract class.
     *
     * @param display   The display.
     */
    public GestureMapCanvas(Display display)
    {
        // Delegates so that both constructors share the gesture setup below.
        this(display, MapDisplay.MAP_RESOLUTION_AUTO);
    }

    /**
     * Initializes a new instance of this abstract class specifying the desired
     * map resolution.
     *
     * @param display       The display.
     * @param resolution    The resolution.
     */
    public GestureMapCanvas(Display display, int resolution)
    {
        super(display, resolution);
        // Gesture handling is registered only when the platform gesture API class is present.
        // Otherwise gestureSupport stays null and the queries below report false.
        if (null != ClassCheck.ClassForName("com.nokia.mid.ui.gestures.GestureRegistrationManager"))
        {
            gestureSupport = GestureHandler.getInstance(this);
            map.addMapComponent(new PinchZoomComponent(this));
        }
        // May be null if no component is registered under this name; the double-tap methods then
        // do nothing. The cast throws ClassCastException if the named component is not a
        // DoubleTap.
        doubleTapComponent = (DoubleTap)map.getMapComponent("TouchBehavior");
    }

    final public boolean isGestureSupported()
    {
        // Reports false when the gesture API is absent, not only when the device lacks support.
        return null != gestureSupport ? gestureSupport.isSupported() : false;
    }

    public boolean isPinchSupported()
    {
        return null != gestureSupport ? gestureSupport.isPinchSupported() : false;
    }

    public void enableDoubleTapZoom()
    {
        if (null != doubleTapComponent)
        {
            doubleTapComponent.setDoubleTapEnabled(true);
        }
    }

    public void disableDoubleTapZoom()
    {
        if (null != doubleTapComponent)
        {
            doubleTapComponent.setDoubleTapEnabled(false);
        }
    }

    /**
     * Reports false when no double-tap component exists, the same as when it is disabled.
     */
    public boolean isDoubleZapZoomEnabled()
    {
        return  null != doubleTapComponent ? doubleTapComponent.isDoubleTapEnabled() : false;
    }

    private GestureHandler gestureSupport;
    private DoubleTap doubleTapComponent;
}
