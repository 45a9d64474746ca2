// Stand-in for com.nokia.mid.ui.gestures.GestureRegistrationManager of the phone's UI API, a device
// API that no package registry serves. Only the members that the code calls. It keeps the
// listener set for each container, so that a run can hand a gesture to it as a device does.
package com.nokia.mid.ui.gestures;

import java.util.Hashtable;

public class GestureRegistrationManager {

    private static final Hashtable listeners = new Hashtable();

    public static void setListener(Object container, GestureListener listener) {
        listeners.put(container, listener);
    }

    public static void register(Object container, GestureInteractiveZone gestureInteractiveZone) {
    }

    /** The listener that a device would call for gestures on the container, or null. */
    public static GestureListener getListener(Object container) {
        return (GestureListener) listeners.get(container);
    }
}
