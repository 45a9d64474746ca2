package com.nokia.maps.component.touch;

import com.nokia.maps.component.AbstractMapComponent;
import com.nokia.maps.component.gesture.ExtendedEventListener;

/**
 * A map component that also takes the gestures of a touch device: pinch, flick and long press.
 */
public abstract class TouchComponent extends AbstractMapComponent
{
    public TouchComponent(String name, String version)
    {
        super(name, version);
    }

    /**
     * @return the listener for the gestures
     */
    public abstract ExtendedEventListener getExtendedEventListener();
}
