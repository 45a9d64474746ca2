package com.nokia.maps.impl.ui;

import com.nokia.maps.map.Point;

/**
 * Touch events easier to work with.
 */
public final class TouchEvent
{
    /**
     * Type codes set by TouchHandler. DRAG_TIMEOUT reaches listeners as a pointer release.
     */
    public static final int TOUCH_DOWN = 1;
    public static final int TOUCH_UP = 2;
    public static final int DRAG = 3;
    public static final int DRAG_TIMEOUT = 4;

    private int type;
    private Point p = new Point(0, 0);

    /**
     * TouchHandler reuses one instance for all events, so a new event overwrites one not yet
     * delivered, except that a drag or release first delivers a waiting press.
     */
    TouchEvent()
    {
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getX()
    {
        return p.getX();
    }

    public void setX(int x)
    {
        this.p.setX(x);
    }

    public int getY()
    {
        return p.getY();
    }

    public void setY(int y)
    {
        this.p.setY(y);
    }

}
