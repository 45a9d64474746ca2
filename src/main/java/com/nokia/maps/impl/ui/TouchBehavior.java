/*
 * Turns pointer presses, drags and releases into map drags, pans and double-tap zooms through a
 * small state machine. Every pointer callback forwards to m_current. m_current is m_first when
 * idle, m_tap after a press, and m_panning after a short tap. All states share m_point, the last
 * pointer position, and m_timeStamp, the time of the last press. Key events are never handled, and
 * double-tap zoom can be switched off with setDoubleTapEnabled.
 */
package com.nokia.maps.impl.ui;

import com.nokia.maps.component.AbstractMapComponent;
import com.nokia.maps.core.DoubleTap;
import com.nokia.maps.map.EventListener;
import com.nokia.maps.map.Point;

import javax.microedition.lcdui.Canvas;

/**
    Touch behaviour of map component.
 */
public class TouchBehavior
    extends AbstractMapComponent
    implements EventListener, DoubleTap
{
    public static final long DOUBLE_TAP_TIME = 250L;
    public static final int TAP_TOLERANCE = 16; // TODO find good number

    Point m_point = new Point(0,0);

    private long m_timeStamp = Long.MAX_VALUE;

    Canvas m_canvas;

    /**
     * Constructor
     *
     * @param canvas
     */
    public TouchBehavior(Canvas canvas)
    {
        // give name and version
        super("TouchBehavior","0.1");
        m_canvas = canvas;
        // Field initializers run before the constructor body, so m_first already exists here and
        // the machine starts idle.
        m_current = m_first;
    }

    public EventListener getEventListener()
    {
        return this;
    }

    /**
     * Returns the milliseconds since the previous call and records now. Only presses call it, so
     * it measures the time between presses.
     */
    long timeStamp() {
        long now = System.currentTimeMillis();
        long delta = now - m_timeStamp;
        m_timeStamp = now;
        return delta;
    }

    /**
     * Both axes must differ by less than 16 pixels. Example: (100,100) and (115,90) match;
     * (116,100) and (100,100) do not.
     */
    static boolean isSame(Point a, Point b){
        return Math.abs(a.getX()-b.getX()) < TAP_TOLERANCE && Math.abs(a.getY()-b.getY()) < TAP_TOLERANCE;
    }

    public boolean keyPressed(int keyCode, int gameAction)
    {
        return false;
    }

    public boolean keyReleased(int keyCode, int gameAction)
    {
        return false;
    }

    public boolean keyRepeated(int keyCode, int gameAction, int count)
    {
        return false;
    }

    public boolean pointerDragged(int x, int y)
    {
        m_current.drag(new Point(x,y));
        return true;
    }

    public boolean pointerPressed(int x, int y)
    {
        m_current.down(new Point(x,y));
        return true;
    }

    public boolean pointerReleased(int x, int y)
    {
        m_current.up(new Point(x,y));
        return true;
    }

    public void setDoubleTapEnabled(boolean enabled) {
        m_doubleTapEnabled = enabled;
    }

    public boolean isDoubleTapEnabled() {
        return m_doubleTapEnabled;
    }

    // ////////////////////////////////////////////////
    // state machine starts here
    // //////////////////////////////////////////////

    Tap m_tap = new Tap();

    class State
    {
        /**
         * A release outside a tap pans from the release point back to the last known point, then
         * returns to idle.
         */
        public void up(Point here)
        {
            m_current = m_first;
            map.pan(here, m_point);
            m_point = here;
        }

        public void down(Point here) {
            m_point = here;
            timeStamp();
            m_current = m_tap;
        }

        /**
         * Each drag moves the map by the step since the last point and drops to idle, so a drag
         * cancels any pending tap.
         */
        public void drag(Point here) {
            map.drag(here, m_point);
            m_point = here;
            m_current = m_first;
        }

    }

    State m_first = new State();

    class Tap extends State
    {
        /**
         * A release near the press point counts as a tap and enters Panning with that target.
         * Otherwise it is handled as a plain release from idle.
         */
        public void up(Point here) {
            if (isSame(here, m_point)) {
                m_panning.goTo(here);
            } else {
                m_current = m_first;
                m_current.up(here);
            }
        }

    }

    class Panning extends State
    {
        private Point panTo = new Point(0,0);
        private Point panPos = new Point(0,0);

        public void up(Point here)
        {
            // Fires on the second release near the first tap: it pans the tapped point to the
            // display centre, repaints, then zooms in one level if below the maximum.
            if (isSame(here, m_point) && m_doubleTapEnabled)
            {
                int nextZoom = map.getZoomLevel();
                if(nextZoom < map.getMaxZoomLevel()) {
                    map.pan(panPos, panTo);
                    m_canvas.repaint();
                    map.setZoomLevel(++nextZoom, 0, 0);
                } else {
                    map.pan(panPos, panTo);
                }

                m_current = m_first;
            }
            else
            {
                // When the release is not a second tap, or double tap is off, it falls back to the
                // tap rules.
                m_tap.up(here);
            }
        }

        /**
         * A second press within 250 ms near the previous point is swallowed, so the state stays
         * Panning for the zooming release. The time stamp is updated either way.
         */
        public void down(Point here) {
            boolean same = isSame(m_point, here);

            long timeDelta = timeStamp();
            if(timeDelta < DOUBLE_TAP_TIME && same) {
                return;
            }
            m_tap.down(here);
        }

        public void goTo(Point here) {
            m_current = m_panning;
            // Offset of the tap from the display centre. Example: on a 240x320 display, a tap at
            // (150,100) gives (30,-60).
            panTo.setX(here.getX() - map.getWidth()/2);
            panTo.setY(here.getY() - map.getHeight()/2);
        panPos.setX(0);
        panPos.setY(0);
        }

    }

    Panning m_panning = new Panning();

    State m_current;
    
    boolean m_doubleTapEnabled = true;
}
