// Stand-in for com.nokia.mid.ui.gestures.GestureEvent of the phone's UI API, a device API that no
// package registry serves. Only the members that the code calls; a run that delivers a gesture
// implements it.
package com.nokia.mid.ui.gestures;

public interface GestureEvent {

    /** One of the GestureInteractiveZone.GESTURE_ constants. */
    int getType();

    int getStartX();

    int getStartY();

    float getFlickDirection();

    int getFlickSpeed();

    int getFlickSpeedX();

    int getFlickSpeedY();

    int getPinchCenterX();

    int getPinchCenterY();

    int getPinchCenterChangeX();

    int getPinchCenterChangeY();

    int getPinchDistanceStarting();

    int getPinchDistanceCurrent();

    int getPinchDistanceChange();
}
