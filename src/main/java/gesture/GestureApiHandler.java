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
public class b extends GestureHandler implements GestureListener {

    private boolean pinchSupported = false;

    /**
     * Registers this handler for the canvas, then one zone covering only the gestures the device
     * reports as supported; the mask can end up 0.
     */
    protected final void initialize(MapCanvas canvas) {
        super.initialize(canvas);

        GestureRegistrationManager.setListener(canvas, this);

        int mask = 0;

        // Kept so isPinchSupported reports what the device reported here.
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

    /**
     * Hands the gesture to the touch components, last one first, until one returns true.
     */
    public void gestureAction(Object container, GestureInteractiveZone gestureInteractiveZone, GestureEvent gestureEvent) {

        MapComponent[] components = super.mapCanvas.getMapDisplay().getAllMapComponents();
        TouchComponent touchComponent = null;

        // Post-decrement visits indices length-1 down to 0; an empty array runs no iteration.
        for (int i = components.length; (0 < i--);) {

            MapComponent component = components[i];

            if (!(component instanceof TouchComponent)) {
                continue;
            }

            touchComponent = (TouchComponent) component;

            ExtendedEventListener listener = touchComponent.getExtendedEventListener();

            GestureEvent ev = gestureEvent;

            boolean back = false;

            // Any other gesture type leaves back false, so the next component is tried.
            switch (gestureEvent.getType()) {
                case GestureInteractiveZone.GESTURE_LONG_PRESS:
                    back = listener.longPress(ev.getStartX(), ev.getStartY());
                    break;

                case GestureInteractiveZone.GESTURE_FLICK:
                    back = listener.flick(ev.getStartX(), ev.getStartY(), ev.getFlickDirection(),
                            ev.getFlickSpeed(), ev.getFlickSpeedX(), ev.getFlickSpeedY());
                    break;

                case GestureInteractiveZone.GESTURE_PINCH:
                    back = listener.pinch(ev.getStartX(), ev.getStartY(), ev.getPinchCenterX(), ev.getPinchCenterY(),
                            ev.getPinchCenterChangeX(), ev.getPinchCenterChangeY(), ev.getPinchDistanceStarting(),
                            ev.getPinchDistanceCurrent(), ev.getPinchDistanceChange());
                    break;
            }

            // stop at the first component that consumed the gesture
            if (back) {
                break;
            }

        } // for
    }

    public final boolean isSupported() {
        return true;
    }

    /**
     * True only if the device reported pinch support at initialize.
     */
    public final boolean isPinchSupported() {
        return this.pinchSupported;
    }
}
