/*
 * Receives gesture events from the map canvas and forwards each one to the touch components on the
 * map display, stopping at the first one that reports it handled. initialize makes this object the
 * canvas's gesture listener. It then registers one interactive zone whose mask holds only those of
 * pinch, flick and long press that the platform reports as supported. gestureAction maps the event
 * type to the matching call on each component's extended event listener. Instances come from
 * GestureHandler.getInstance, which loads this class by name and calls initialize once on the new
 * object.
 */
package gesture;

import com.nokia.maps.component.gesture.ExtendedEventListener;
import com.nokia.maps.component.touch.TouchComponent;
import com.nokia.maps.map.MapCanvas;
import com.nokia.maps.map.MapComponent;
import com.nokia.mid.ui.gestures.GestureEvent;
import com.nokia.mid.ui.gestures.GestureInteractiveZone;
import com.nokia.mid.ui.gestures.GestureListener;
import com.nokia.mid.ui.gestures.GestureRegistrationManager;

/**
 * This is the gesture extension of the gesture handler.
 * It is kept apart from the base class and loaded by name, so that a missing
 * gestures API only makes loading this class fail.
 */
public class GestureApiHandler extends GestureHandler implements GestureListener {

    /**
     * Stays false until initialize runs; set there once and read by isPinchSupported.
     */
    private boolean pinchSupported = false;

    protected final void initialize(MapCanvas canvas) {
        super.initialize(canvas);

        // Makes gestureAction the receiver for gestures on this canvas, ahead of registering the
        // zone that produces them.
        GestureRegistrationManager.setListener(canvas, this);

        // If none of the three gestures is supported, the mask stays 0 and a zone with that empty
        // mask is still registered.
        int mask = 0;

        this.pinchSupported = GestureInteractiveZone.isSupported(GestureInteractiveZone.GESTURE_PINCH);

        if (this.pinchSupported) {
            mask = GestureInteractiveZone.GESTURE_PINCH;
        }

        if (GestureInteractiveZone.isSupported(GestureInteractiveZone.GESTURE_FLICK)) {
            mask |= GestureInteractiveZone.GESTURE_FLICK;
        }

        if (GestureInteractiveZone.isSupported(GestureInteractiveZone.GESTURE_LONG_PRESS)) {
            mask |= GestureInteractiveZone.GESTURE_LONG_PRESS;
        }

        GestureRegistrationManager.register(canvas, new GestureInteractiveZone(mask));
    }

    public void gestureAction(Object container, GestureInteractiveZone gestureInteractiveZone, GestureEvent gestureEvent) {

        MapComponent[] components = super.mapCanvas.getMapDisplay().getAllMapComponents();
        TouchComponent touchComponent = null;

        // i-- runs after the 0 < i test, so the body sees indexes length-1 down to 0. With three
        // components it tries index 2, then 1, then 0; an empty array runs no pass.
        for (int i = components.length; (0 < i--);) {

            MapComponent component = components[i];

            if (!(component instanceof TouchComponent)) {
                continue;
            }

            touchComponent = (TouchComponent) component;

            ExtendedEventListener listener = touchComponent.getExtendedEventListener();

            boolean handled = false;

            // Any other gesture type leaves handled false, so the next component is tried.
            switch (gestureEvent.getType()) {
                case GestureInteractiveZone.GESTURE_LONG_PRESS:
                    handled = listener.longPress(gestureEvent.getStartX(), gestureEvent.getStartY());
                    break;

                case GestureInteractiveZone.GESTURE_FLICK:
                    handled = listener.flick(gestureEvent.getStartX(), gestureEvent.getStartY(),
                            gestureEvent.getFlickDirection(), gestureEvent.getFlickSpeed(),
                            gestureEvent.getFlickSpeedX(), gestureEvent.getFlickSpeedY());
                    break;

                case GestureInteractiveZone.GESTURE_PINCH:
                    handled = listener.pinch(gestureEvent.getStartX(), gestureEvent.getStartY(),
                            gestureEvent.getPinchCenterX(), gestureEvent.getPinchCenterY(),
                            gestureEvent.getPinchCenterChangeX(), gestureEvent.getPinchCenterChangeY(),
                            gestureEvent.getPinchDistanceStarting(), gestureEvent.getPinchDistanceCurrent(),
                            gestureEvent.getPinchDistanceChange());
                    break;
            }

            // stop at the first component that consumed the gesture
            if (handled) {
                break;
            }

        } // for
    }

    /**
     * Always true here, against false in the base handler, so callers can tell that this class
     * loaded.
     */
    public final boolean isSupported() {
        return true;
    }

    public final boolean isPinchSupported() {
        return this.pinchSupported;
    }
}
