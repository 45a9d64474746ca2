package com.nokia.maps.impl.map.object;

import com.nokia.maps.core.Log;
import com.nokia.maps.impl.map.ObjectListener;

/**
 * A base class for MapObjects that have a rendering color.
 *
 */
public abstract class ColoredMapObject extends MapObjectImpl {

    private static final String COLOR_WARNING = "***WARNING*** You have requested a transparent color. Is this what you want? For a solid color set the A value to 0xFF, by ORing (|) with 0xFF000000";

    /**
     * The color of this object
     */
    private int m_color = 0xFF000000;

    /**
     * Creates a new MapObjectImpl.
     *
     * @param aListener the ObjectListener implementation for this object
     */
    ColoredMapObject(ObjectListener aListener) {
        super(aListener);
    }

    /**
     * Set the visibility of the object
     *
     * @param aValue either true or false
     */
    public void setVisible(boolean aValue) {
        // The listener is notified only when visibility actually changes, so setting the same
        // value twice is silent.
        if (isVisible() != aValue) {
            super.setVisible(aValue);
            getListener().objectChanged(this);
        }
    }

    /**
     * Returns the color of this shape
     *
     */
    public final int getColor() {
        return m_color;
    }

    /**
     * Set the color with which the shape is rendered, an ARGB integer value
     *
     * @param aValue The AARRGGBB value of the color
     */
    public void setColor(int aValue) {
        // A zero alpha byte renders as transparent, so a level 6 warning is logged. The value is
        // still stored and the listener is still notified.
        Log.logIf(0 == (aValue & 0xFF000000), 6, COLOR_WARNING);
        m_color = aValue;
        getListener().objectChanged(this);
    }
}
