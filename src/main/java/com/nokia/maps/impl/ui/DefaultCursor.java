/*
 * Draws a fixed black cursor as two concentric circles whose position is set in attach. A
 * drawRoundRect with an arc equal to its size renders as a circle.
 */
package com.nokia.maps.impl.ui;

import com.nokia.maps.component.AbstractMapComponent;
import com.nokia.maps.map.MapDisplay;

import javax.microedition.lcdui.Graphics;

/**
 * Draw default cursor.
 */
public class DefaultCursor 
        extends AbstractMapComponent
{
    private static final int SIZE = 6;
    private static final int SIZE_2_DELTA = 2;

    /**
     * The outer diameter is 6 + 2 + 2 = 10, so the outer circle reaches 2 pixels past the inner
     * one on every side.
     */
    private static final int SIZE_2 = SIZE + SIZE_2_DELTA + SIZE_2_DELTA;

    private int x;
    private int y;

    public DefaultCursor()
    {
        super("DefaultCursor", "1.0");
    }

    public void attach(MapDisplay map)
    {
        super.attach(map);

        // Computed once when attached, not on each paint. Example: a map 240 wide gives x = 120 -
        // 2 - 1 = 117.
        x = map.getWidth() / 2 - SIZE_2_DELTA - 1;
        y = map.getHeight()/ 2 - SIZE_2_DELTA - 1;

    }
    
    public void paint(Graphics g)
    {
        g.setColor(0);
        g.drawRoundRect(x, y, SIZE, SIZE, SIZE, SIZE);
        g.drawRoundRect(x - SIZE_2_DELTA, y - SIZE_2_DELTA, SIZE_2, SIZE_2, SIZE_2, SIZE_2);
    }
}
