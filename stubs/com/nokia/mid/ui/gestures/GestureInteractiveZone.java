// Stand-in for com.nokia.mid.ui.gestures.GestureInteractiveZone of the phone's UI API, a device API
// that no package registry serves. Only the members that the code calls; this stand-in device
// supports every gesture.
package com.nokia.mid.ui.gestures;

public class GestureInteractiveZone {

    /** Distinct bits, since they are combined into a mask. */
    public static final int GESTURE_LONG_PRESS = 2;
    public static final int GESTURE_FLICK = 16;
    public static final int GESTURE_PINCH = 64;

    public GestureInteractiveZone(int gestures) {
    }

    public static boolean isSupported(int gestureTypes) {
        return true;
    }
}
