package com.nokia.maps.component.gesture;

/**
 * Receives the gestures of a touch component. Each method returns true if the gesture was
 * handled, which stops it from reaching further components.
 */
public interface ExtendedEventListener
{
    public boolean longPress(int x, int y);

    public boolean flick(int startX, int startY, float direction, int speed, int speedX, int speedY);

    public boolean pinch(int startX, int startY, int centerX, int centerY, int centerChangeX,
            int centerChangeY, int distanceStarting, int distanceCurrent, int distanceChange);
}
