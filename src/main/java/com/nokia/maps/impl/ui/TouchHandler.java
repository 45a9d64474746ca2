package com.nokia.maps.impl.ui;

import com.nokia.maps.core.Log;
import com.nokia.maps.impl.map.MapComponents;
import com.nokia.maps.map.MapComponent;

import javax.microedition.lcdui.Canvas;

/**
 *
 * Touch input event handler that turns low level touch events into events that
 * are easier to work with. A drag event follows a pressed event. When a drag event
 * has not been generated for a certain amount of time after the previous drag event,
 * a dragTimeout event is sent to the map components as a pointer release.
 *
 */
public class TouchHandler implements Runnable
{
    public static final long MIN_TIME_BETWEEN_DRAG_EVENTS_MS = 50;

    public static final long DRAG_TIMEOUT_COUNT = 10; /* times 50ms, 500ms total */

    private int dragTimeoutCounter = 0;

    private boolean dragging = false;
    /**
     * Set by each low-level drag and cleared after each dispatch. Still false at the next tick
     * means no drag arrived in between.
     */
    private boolean newDrag = false;
    private MapComponents components;
    private EventLoop eventLoop;
    private Canvas canvas;

    private EventLoop.EventLoopTask task;

    private TouchEvent event = new TouchEvent();

    public TouchHandler(Canvas canvas, EventLoop eventLoop, MapComponents mapComponents)
    {
        this.canvas = canvas;
        this.eventLoop = eventLoop;
        this.components = mapComponents;
    }

    /**
     * Turns low level touch events into drag/dragTimeout events, sends all to map components.
     */
    private boolean processEvent()
    {
        // Whether any component handled the event.
        boolean handled = false;

        // No drag since the last tick: idle ticks are counted. Ticks 1 to 9 dispatch nothing. The
        // 10th, about 500 ms after the last drag, is sent as DRAG_TIMEOUT, a release.
        if (!newDrag && dragging)
        {
            dragTimeoutCounter++;
            if (dragTimeoutCounter < DRAG_TIMEOUT_COUNT)
            {
                event.setType(TouchEvent.DRAG);
                task = eventLoop.asyncRun(this, MIN_TIME_BETWEEN_DRAG_EVENTS_MS);
                // Requests a repaint even though nothing was dispatched.
                return true;
            }
            else
            {
                newDrag = true;
                dragTimeoutCounter = 0;
                event.setType(TouchEvent.DRAG_TIMEOUT);
            }
        }

        Log.log(4, "ProcessEvent", event.getType(), event.getX(), event.getY());
        MapComponent[] arr = components.copy();
        // Dispatch stops at the first component that handles the event.
        for (int i = 0; !handled && i < arr.length; ++i)
        {
            MapComponent mc = arr[i];
            if (null != mc.getEventListener())
            {
                switch (event.getType())
                {
                    case TouchEvent.TOUCH_DOWN:
                        dragging = false;
                        // The dragging flag changes only when at least one component has a
                        // listener.
                        handled = mc.getEventListener().pointerPressed(event.getX(), event.getY());
                        break;
                    case TouchEvent.TOUCH_UP:
                    case TouchEvent.DRAG_TIMEOUT:
                        dragging = false;
                        dragTimeoutCounter = 0;
                        handled = mc.getEventListener().pointerReleased(event.getX(), event.getY());
                        break;
                    case TouchEvent.DRAG:
                        dragging = true;
                        handled = mc.getEventListener().pointerDragged(event.getX(), event.getY());
                        break;
                }
            }
        }
        // Cleared so the next tick can tell whether a new drag arrived.
        newDrag = false;
        // Only an ongoing drag keeps the timer chain alive; a press or release ends it.
        if (dragging)
        {
            // Schedule checking of drag timeout
            task = eventLoop.asyncRun(this, MIN_TIME_BETWEEN_DRAG_EVENTS_MS);
        }
        return handled;
    }

    /**
     * Run processes the event held in the event object, further determines drag and drag timeout events.
     */
    public void run()
    {
        if (processEvent())
        {
            canvas.repaint();
        }
    }

    private void cancel()
    {
        if (task != null)
        {
            task.cancel();
            task = null;
        }
    }

    public void pointerDragged(int x, int y)
    {
        // A press that the event loop has not run yet is dispatched first, so it is not lost.
        if (TouchEvent.TOUCH_DOWN == event.getType() && null != task && task.cancel())
            run();
        // During an ongoing drag only the coordinates are stored. The running timer delivers the
        // latest position every 50 ms, so intermediate positions are merged.
        newDrag = true;
        dragTimeoutCounter = 0;

        // A drag that is not part of an ongoing drag starts a new one.
        if (!dragging)
        {
            cancel();
            // Drag events are delivered no faster than the time between drags.
            task = eventLoop.asyncRun(this, MIN_TIME_BETWEEN_DRAG_EVENTS_MS);
            dragging = true;
            event.setType(TouchEvent.DRAG);
        }
        event.setX(x);
        event.setY(y);
    }

    public void pointerPressed(int x, int y)
    {
        // Drops any pending drag tick so it cannot dispatch this press from the shared event
        // object.
        cancel();
        dragTimeoutCounter = 0;
        dragging = false;
        event.setType(TouchEvent.TOUCH_DOWN);
        event.setX(x);
        event.setY(y);

        // Process the event on the event loop without delay.
        task = eventLoop.asyncRun(this, 0);
    }

    public void pointerReleased(int x, int y)
    {
        // A press that the event loop has not run yet is dispatched first, so it is not lost.
        if (TouchEvent.TOUCH_DOWN == event.getType() && null != task && task.cancel())
            run();
        // Drops any pending drag tick so it cannot dispatch this release from the shared event
        // object.
        cancel();
        dragTimeoutCounter = 0;
        dragging = false;
        event.setType(TouchEvent.TOUCH_UP);
        event.setX(x);
        event.setY(y);

        // Process the event on the event loop without delay.
        task = eventLoop.asyncRun(this, 0);
    }
}
