package com.nokia.maps.impl.ui;

import com.nokia.maps.impl.map.MapComponents;
import com.nokia.maps.map.MapComponent;

import javax.microedition.lcdui.Canvas;

/**
 * Dispatches key events to the map components and generates key repeat events.
 */
public class KeyHandler
        implements Runnable
{
    /**
     * Delay in ms between repeat callbacks while a key is held.
     */
    public static final long KEY_REPEAT_RATE = 100L;

    /**
     * Stays -1 until the first key event arrives.
     */
    private int m_keyCode = -1;
    private int m_gameAction = -1;
    private int m_count = 0;

    private EventLoop m_eventLoop;
    private EventLoop.EventLoopTask m_task;
    private Canvas m_canvas;
    private MapComponents m_components;

    public KeyHandler(Canvas canvas, EventLoop eventLoop, MapComponents components)
    {
        m_canvas = canvas;
        m_eventLoop = eventLoop;
        m_components = components;
    }

    /**
     * Each tick sends one repeat to every listener, without stopping at the first that reports a
     * change as press and release do. It then reschedules itself until cancel() runs; the two
     * are synchronized, so a release during a tick stops the tick that it schedules.
     */
    public synchronized void run()
    {
        // The first repeat gets count 1; cancel() resets it, so each new hold accelerates from the
        // start.
        ++m_count;

        // iterate over a copy in case components are added or removed meanwhile
        MapComponent[] copy = m_components.copy();
        for(int i = 0; i < copy.length;++i)
        {
            MapComponent mc = copy[i];
            if(null != mc.getEventListener())
            {
                if( mc.getEventListener().keyRepeated(m_keyCode, m_gameAction, m_count) )
                {
                    m_canvas.repaint();
                }
            }
        }
        // Kept so cancel() can stop the chain and keyRepeated can tell a timer is already running.
        m_task = m_eventLoop.asyncRun(this, KEY_REPEAT_RATE);

    }

    public synchronized void cancel()
    {
        m_count = 0;
        if(null != m_task)
        {
            m_task.cancel();
            m_task = null;
        }
    }

    public boolean keyReleased(int keyCode, int gameAction)
    {
        // Ends any repeat sequence before the release is dispatched.
        cancel();

        m_keyCode = keyCode;
        m_gameAction = gameAction;

        boolean modified = false;
        MapComponent[] arr = m_components.copy();
        // Dispatch stops at the first listener that reports a change.
        for(int i=0; i < arr.length && !modified; ++i)
        {
            MapComponent mc = arr[i]; 
            if(null != mc.getEventListener())
            {
                modified = mc.getEventListener().keyReleased(keyCode, gameAction);
            }
        }
        if( modified )
        {
            m_canvas.repaint();
        }
        return modified;
    }

    public void keyRepeated(int keyCode, int gameAction)
    {
        m_keyCode = keyCode;
        m_gameAction = gameAction;
        // prevent double start of timer.
        if( null == m_task )
        {
            // Only the first platform repeat starts the timer; later ones just update the key that
            // the timer reports.
            run(); // start repeat event loop
        }
    }

    public boolean keyPressed(int keyCode, int gameAction)
    {
        // Stops repeats left over from a previous key.
        cancel(); // cancel previous task, if any.

        m_keyCode = keyCode;
        m_gameAction = gameAction;

        boolean modified = false;
        MapComponent[] arr = m_components.copy();
        for(int i=0; i < arr.length && !modified; ++i)
        {
            MapComponent mc = arr[i]; 
            if(null != mc.getEventListener())
            {
                modified = mc.getEventListener().keyPressed(keyCode, gameAction);
            }
        }
        if( modified )
        {
            m_canvas.repaint();
        }
        
        return modified;
    }

}
