// Stand-in for com.nokia.mid.ui.gestures.GestureListener of the phone's UI API, a device API that
// no package registry serves. Only the member that the code implements.
package com.nokia.mid.ui.gestures;

public interface GestureListener {

    void gestureAction(Object container, GestureInteractiveZone gestureInteractiveZone,
            GestureEvent gestureEvent);
}
