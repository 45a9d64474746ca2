/*
 * Drives a map canvas in the emulator through its key and pointer methods and through the gesture
 * listener registered for a gesture canvas, then checks the zoom level and the pixel at which one
 * fixed coordinate lands. The helpers reach the canvas's private event loop by reflection and
 * queue a marker runnable on it, so a test can wait until earlier pointer input has been handled.
 * Probe components record what they receive in a shared Vector under their own monitor, and tests
 * wait on that record with a five-second deadline. The class setup must run first so the emulator
 * display and the app credentials exist before any canvas is built.
 */
package com.nokia.maps.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nokia.maps.Emulator;
import com.nokia.maps.common.ApplicationContext;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.component.AbstractMapComponent;
import com.nokia.maps.impl.ui.EventLoop;
import com.nokia.mid.ui.gestures.GestureEvent;
import com.nokia.mid.ui.gestures.GestureInteractiveZone;
import com.nokia.mid.ui.gestures.GestureRegistrationManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Keys, touch, zoom buttons, pinch and double tap, and a MIDlet's own component, each through
 * the canvas's key and pointer methods or the registered gesture listener.
 */
public class NavigationTest {

    /**
     * Tests measure pans by the pixel x of this point, so a pan of n pixels to the right shows as
     * x + n.
     */
    private static final GeoCoordinate BERLIN = new GeoCoordinate(52.5308, 13.3847, Float.NaN);

    @BeforeClass
    public static void setUp() {
        // Gets the emulator display before any canvas is made and sets the app ID and token once
        // for every test.
        Emulator.display();
        ApplicationContext.getInstance().setAppID("mapTestApp");
        ApplicationContext.getInstance().setToken("mapTestToken");
    }

    /**
     * Gives both map callbacks empty bodies; the tests poll the map state instead of waiting on
     * these callbacks.
     */
    static class GestureCanvas extends GestureMapCanvas {
        GestureCanvas() {
            super(Emulator.display());
        }

        public void onMapContentComplete() {
        }

        public void onMapUpdateError(String msg, Throwable e, boolean criticalError) {
        }
    }

    /** The gesture handler serves the first GestureMapCanvas only, so the tests share one. */
    private static GestureCanvas gestureCanvas;

    /** A MIDlet's component: records the events it gets, handles key `handled`, paints red. */
    static class Probe extends AbstractMapComponent implements EventListener {
        /**
         * Event strings in arrival order; tests read them by index once waitEvents has returned.
         */
        final Vector events = new Vector();
        /**
         * The only key code for which the key methods return true, which keeps that key from
         * components added before this one.
         */
        final int handled;

        Probe(String name, int handled) {
            super(name, "1.0");
            this.handled = handled;
        }

        public EventListener getEventListener() {
            return this;
        }

        public void paint(Graphics g) {
            g.setColor(0xFF0000);
            g.fillRect(20, 20, 10, 10);
        }

        /**
         * Synchronized with notifyAll so a waiting waitEvents wakes at once instead of after its
         * next 100 ms wait.
         */
        synchronized void add(String event) {
            events.addElement(event);
            notifyAll();
        }

        /** Waits until n events have come. */
        synchronized void waitEvents(int n) throws InterruptedException {
            // Five-second deadline; wait(100) gives up the monitor so add can run, and the assert
            // fails the test instead of letting it hang.
            long end = System.currentTimeMillis() + 5000;
            while (events.size() < n && System.currentTimeMillis() < end) {
                wait(100);
            }
            assertTrue("events", events.size() >= n);
        }

        /**
         * Records every press, including the handled one, before deciding whether to consume it.
         */
        public boolean keyPressed(int keyCode, int gameAction) {
            add("key " + keyCode);
            return keyCode == handled;
        }

        public boolean keyReleased(int keyCode, int gameAction) {
            return keyCode == handled;
        }

        /**
         * Records BERLIN's pixel x at each repeat and returns false, so the canvas still takes
         * that repeat's pan step.
         */
        public boolean keyRepeated(int keyCode, int gameAction, int count) {
            add(String.valueOf(map.geoToPixel(BERLIN).getX()));
            return false;
        }

        /**
         * Returns false, so the press goes on to older components and then to the map's own drag
         * handling.
         */
        public boolean pointerPressed(int x, int y) {
            add("press " + x + "," + y);
            return false;
        }

        public boolean pointerReleased(int x, int y) {
            return false;
        }

        public boolean pointerDragged(int x, int y) {
            return false;
        }
    }

    /** A canvas shown at Berlin, zoom 12. */
    private static MapCanvasTest.TestCanvas show() throws InterruptedException {
        // Centre and zoom are set before the canvas is shown, so every test starts from BERLIN at
        // zoom 12.
        MapCanvasTest.TestCanvas canvas = new MapCanvasTest.TestCanvas();
        canvas.getMapDisplay().setCenter(BERLIN);
        canvas.getMapDisplay().setZoomLevel(12, 0, 0);
        Emulator.show(canvas);
        return canvas;
    }

    /**
     * Synchronized lazy creation of the single gesture canvas; centre and zoom are reset on each
     * call because an earlier test may have zoomed it.
     */
    private static synchronized GestureCanvas gestureCanvas() {
        if (null == gestureCanvas) {
            gestureCanvas = new GestureCanvas();
        }
        gestureCanvas.getMapDisplay().setCenter(BERLIN);
        gestureCanvas.getMapDisplay().setZoomLevel(12, 0, 0);
        Emulator.show(gestureCanvas);
        return gestureCanvas;
    }

    private static EventLoop loop(MapCanvas canvas) throws Exception {
        // Reads MapCanvas's private field eventLoop; the lookup fails if that field is renamed.
        Field f = MapCanvas.class.getDeclaredField("eventLoop");
        f.setAccessible(true);
        return (EventLoop) f.get(canvas);
    }

    /** Returns once the canvas's event loop has run the pointer events handed to it so far. */
    private static void drain(MapCanvas canvas) throws Exception {
        // A Probe serves here only as a latch: the runnable adds one event and waitEvents(1)
        // blocks until the loop has run it.
        final Probe done = new Probe("done", 0);
        loop(canvas).asyncRun(new Runnable() {
            public void run() {
                done.add("ran");
            }
        }, 1);
        done.waitEvents(1);
    }

    /**
     * Draining after the press and after the release makes each half handled before the next step,
     * so two calls of tap land close enough together to count as a double tap.
     */
    private static void tap(MapCanvas canvas, int x, int y) throws Exception {
        canvas.pointerPressed(x, y);
        drain(canvas);
        canvas.pointerReleased(x, y);
        drain(canvas);
    }

    /** Waits until the map shows BERLIN at x. */
    private static void waitBerlinAt(MapDisplay map, int x) throws InterruptedException {
        // Drag pans run on the event loop, so the test polls every 20 ms rather than reading the
        // position once.
        long end = System.currentTimeMillis() + 5000;
        while (map.geoToPixel(BERLIN).getX() != x && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(x, map.geoToPixel(BERLIN).getX());
    }

    @Test
    public void keysPanZoomAndRepeatWithGrowingStep() throws Exception {
        MapCanvas canvas = show();
        MapDisplay map = canvas.getMapDisplay();
        int x = map.geoToPixel(BERLIN).getX();
        int left = canvas.getKeyCode(Canvas.LEFT);
        canvas.keyPressed(left);
        canvas.keyReleased(left);
        // One press and release of LEFT moves the map, so BERLIN goes from x to x + 1.
        assertEquals(x + 1, map.geoToPixel(BERLIN).getX());
        canvas.keyPressed(Canvas.KEY_STAR);
        canvas.keyReleased(Canvas.KEY_STAR);
        // STAR zooms in from 12 to 13, and POUND below brings it back to 12.
        assertEquals(13, map.getZoomLevel());
        canvas.keyPressed(Canvas.KEY_POUND);
        canvas.keyReleased(Canvas.KEY_POUND);
        assertEquals(12, map.getZoomLevel());

        // The probe comes first, so at each repeat it sees the map before that repeat's step.
        Probe probe = new Probe("probe", 0);
        map.addMapComponent(probe);
        x = map.geoToPixel(BERLIN).getX();
        canvas.keyPressed(left);
        canvas.keyRepeated(left);
        // Four events: the press's key string, then three repeat readings.
        probe.waitEvents(4);
        canvas.keyReleased(left);
        assertEquals(String.valueOf(x), probe.events.elementAt(1));
        // The readings x, x + 2 and x + 5 differ by 2 and then 3, so each repeat's step is one
        // pixel longer than the last.
        assertEquals(String.valueOf(x + 2), probe.events.elementAt(2));
        assertEquals(String.valueOf(x + 5), probe.events.elementAt(3));
        // The release stops the repeats.
        x = map.geoToPixel(BERLIN).getX();
        // No movement during 300 ms after the release shows that no repeat is still running.
        Thread.sleep(300);
        assertEquals(x, map.geoToPixel(BERLIN).getX());
    }

    @Test
    public void zoomStopsAtMaxAndMin() throws Exception {
        MapCanvas canvas = show();
        MapDisplay map = canvas.getMapDisplay();
        map.setZoomLevel(20, 0, 0);
        canvas.keyPressed(Canvas.KEY_STAR);
        canvas.keyReleased(Canvas.KEY_STAR);
        // At zoom 20, STAR leaves the level unchanged.
        assertEquals(20, map.getZoomLevel());
        map.setZoomLevel(0, 0, 0);
        // The - button.
        tap(canvas, map.getWidth() - 20, map.getHeight() / 2 + 32);
        assertEquals(0, map.getZoomLevel());
    }

    @Test
    public void dragPansDoubleTapAndButtonsZoom() throws Exception {
        MapCanvas canvas = show();
        MapDisplay map = canvas.getMapDisplay();
        int x = map.geoToPixel(BERLIN).getX();
        canvas.pointerPressed(50, 50);
        drain(canvas);
        canvas.pointerDragged(90, 60);
        // The drag from (50,50) to (90,60) has dx 40, so BERLIN must move from x to x + 40.
        waitBerlinAt(map, x + 40);
        canvas.pointerReleased(90, 60);
        drain(canvas);
        assertEquals(x + 40, map.geoToPixel(BERLIN).getX());
        // A drag that comes while the event loop is busy, before it has run the press.
        final Probe busy = new Probe("busy", 0);
        // This runnable holds the event loop after adding "held" until the test adds "go" as a
        // second event, so the press and drag below queue up while the loop is blocked.
        loop(canvas).asyncRun(new Runnable() {
            public void run() {
                busy.add("held");
                try {
                    busy.waitEvents(2);
                } catch (InterruptedException e) {
                }
            }
        }, 0);
        busy.waitEvents(1);
        canvas.pointerPressed(50, 50);
        canvas.pointerDragged(70, 50);
        busy.add("go");
        // Even though the press had not run when the drag arrived, the 20 px drag must pan from x
        // + 40 to x + 60.
        waitBerlinAt(map, x + 60);
        canvas.pointerReleased(70, 50);
        drain(canvas);

        // A double tap zooms in one level and centres the tapped point.
        int w = map.getWidth();
        int h = map.getHeight();
        GeoCoordinate tapped = map.pixelToGeo(new Point(w / 2 + 30, h / 2 + 20));
        tap(canvas, w / 2 + 30, h / 2 + 20);
        tap(canvas, w / 2 + 30, h / 2 + 20);
        // The double tap zooms from 12 to 13, and the tapped coordinate is expected at the centre
        // within 1 px.
        assertEquals(13, map.getZoomLevel());
        Point p = map.geoToPixel(tapped);
        assertEquals(w / 2, p.getX(), 1);
        assertEquals(h / 2, p.getY(), 1);

        // The + and - buttons right of the centre.
        tap(canvas, w - 20, h / 2 - 32);
        assertEquals(14, map.getZoomLevel());
        tap(canvas, w - 20, h / 2 + 32);
        assertEquals(13, map.getZoomLevel());
    }

    @Test
    public void secondTapFarOrLateDoesNotZoom() throws Exception {
        MapCanvas canvas = show();
        MapDisplay map = canvas.getMapDisplay();
        tap(canvas, 50, 50);
        // A second tap 30 px away from the first does not zoom.
        tap(canvas, 80, 50);
        assertEquals(12, map.getZoomLevel());
        Thread.sleep(300);
        // After 300 ms, a tap at the point of the previous tap does not pair with it either.
        tap(canvas, 80, 50);
        assertEquals(12, map.getZoomLevel());
    }

    @Test
    public void gesturesPinchZoomsAboutItsCentre() throws Exception {
        GestureCanvas canvas = gestureCanvas();
        MapDisplay map = canvas.getMapDisplay();
        assertTrue(canvas.isGestureSupported());
        assertTrue(canvas.isPinchSupported());
        final Point centre = new Point(map.getWidth() / 2 + 40, map.getHeight() / 2 - 30);
        GeoCoordinate pinched = map.pixelToGeo(centre);
        PinchEvent pinch = new PinchEvent(centre, 100, 200);
        GestureRegistrationManager.getListener(canvas).gestureAction(canvas, null, pinch);
        // A distance going from 100 to 200 is a ratio of 2 and gives one level up, 12 to 13, with
        // the pinch centre's coordinate kept under the centre within 1 px.
        assertEquals(13, map.getZoomLevel());
        Point p = map.geoToPixel(pinched);
        assertEquals(centre.getX(), p.getX(), 1);
        assertEquals(centre.getY(), p.getY(), 1);
        // Later events of the same pinch zoom from the level it started at.
        pinch.current = 400;
        GestureRegistrationManager.getListener(canvas).gestureAction(canvas, null, pinch);
        assertEquals(14, map.getZoomLevel());
    }

    @Test
    public void doubleTapSwitch() throws Exception {
        GestureCanvas canvas = gestureCanvas();
        MapDisplay map = canvas.getMapDisplay();
        assertTrue(canvas.isDoubleZapZoomEnabled());
        canvas.disableDoubleTapZoom();
        assertFalse(canvas.isDoubleZapZoomEnabled());
        tap(canvas, 60, 60);
        tap(canvas, 60, 60);
        assertEquals(12, map.getZoomLevel());
        canvas.enableDoubleTapZoom();
        // The 300 ms pause keeps the next taps from pairing with the taps made while double-tap
        // zoom was disabled.
        Thread.sleep(300);
        tap(canvas, 60, 60);
        tap(canvas, 60, 60);
        assertEquals(13, map.getZoomLevel());
    }

    @Test
    public void ownComponentPaintsAndGetsEventsOthersLeave() throws Exception {
        MapCanvasTest.TestCanvas canvas = show();
        MapDisplay map = canvas.getMapDisplay();
        Probe older = new Probe("older", 0);
        Probe newer = new Probe("newer", Canvas.KEY_NUM1);
        map.addMapComponent(older);
        map.addMapComponent(newer);
        assertSame(older, map.getMapComponent("older"));
        // The component added last comes first in the array and gets events before older
        // components.
        assertSame(newer, map.getAllMapComponents()[0]);
        int[] rgb = canvas.screen();
        // Probe.paint fills (20,20) to (30,30) red, so pixel (25,25) of the screen must be red.
        assertEquals(0xFF0000, rgb[25 * canvas.getWidth() + 25] & 0xFFFFFF);

        canvas.keyPressed(Canvas.KEY_NUM1);
        canvas.keyPressed(Canvas.KEY_NUM3);
        // newer consumes KEY_NUM1, so older sees only KEY_NUM3, while newer records both keys.
        assertEquals("key " + Canvas.KEY_NUM3, older.events.elementAt(0));
        assertEquals(1, older.events.size());
        assertEquals(2, newer.events.size());
        // A press left by both reaches the map's own components: a drag from it pans.
        int x = map.geoToPixel(BERLIN).getX();
        canvas.pointerPressed(50, 50);
        drain(canvas);
        canvas.pointerDragged(60, 50);
        waitBerlinAt(map, x + 10);
        // Both probes returned false for the press, so older recorded it and the drag of dx 10
        // panned the map.
        assertEquals("press 50,50", older.events.elementAt(1));

        map.removeMapComponent(newer);
        assertNull(map.getMapComponent("newer"));
        // After removal the component is absent both from the lookup by name and from the array.
        assertEquals(-1, Arrays.asList(map.getAllMapComponents()).indexOf(newer));
    }

    /** A pinch as a device reports it. */
    static class PinchEvent implements GestureEvent {
        /**
         * current is not final, so one event object can report a later stage of the same pinch;
         * start stays at the distance the pinch began with.
         */
        final Point centre;
        final int start;
        int current;

        PinchEvent(Point centre, int start, int current) {
            this.centre = centre;
            this.start = start;
            this.current = current;
        }

        public int getType() {
            // Only the pinch centre and the two distances carry data; the start point is the
            // centre, and every change and flick value is zero.
            return GestureInteractiveZone.GESTURE_PINCH;
        }

        public int getStartX() {
            return centre.getX();
        }

        public int getStartY() {
            return centre.getY();
        }

        public float getFlickDirection() {
            return 0;
        }

        public int getFlickSpeed() {
            return 0;
        }

        public int getFlickSpeedX() {
            return 0;
        }

        public int getFlickSpeedY() {
            return 0;
        }

        public int getPinchCenterX() {
            return centre.getX();
        }

        public int getPinchCenterY() {
            return centre.getY();
        }

        public int getPinchCenterChangeX() {
            return 0;
        }

        public int getPinchCenterChangeY() {
            return 0;
        }

        public int getPinchDistanceStarting() {
            return start;
        }

        public int getPinchDistanceCurrent() {
            return current;
        }

        public int getPinchDistanceChange() {
            return 0;
        }
    }
}
