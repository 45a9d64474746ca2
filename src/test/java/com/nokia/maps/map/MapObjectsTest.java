/*
 * Places objects made by a canvas's MapFactory on its MapDisplay and checks them through painted
 * pixels and hit tests. Each test calls canvas to build a fresh TestCanvas at Berlin, zoom 12, and
 * fill the map and factory fields; when the canvas is shown, it also waits for the first complete
 * map. Positions are given as view pixels and turned into coordinates by at, so each shape lands
 * where the assertions look. Objects are drawn into tiles on other threads, so waitColor polls
 * screen until a pixel has, or has stopped having, a colour.
 */
package com.nokia.maps.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.maps.Emulator;
import com.nokia.maps.common.ApplicationContext;
import com.nokia.maps.common.GeoBoundingBox;
import com.nokia.maps.common.GeoCoordinate;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Map objects made by MapFactory on a MapCanvas in the emulator: drawn into the tiles, changed,
 * grouped and found. Places are view pixels of a 176x176 canvas at Berlin, zoom 12.
 */
public class MapObjectsTest {

    /**
     * Plain RGB values. Objects get them with 0xFF000000 or'd in for an opaque alpha, while screen
     * pixels are compared with alpha masked off.
     */
    private static final int RED = 0xFF0000;
    private static final int GREEN = 0x00C000;
    private static final int BLUE = 0x0000FF;
    private static final int YELLOW = 0xFFFF00;
    /** The balloon's colour, MapStandardMarkerImpl.DEFAULT_STANDARD_MARKER_COLOR. */
    private static final int BALLOON = 0x1080DD;

    /**
     * Replaced by each call to canvas, so every test works on its own canvas, display and factory.
     */
    private MapCanvasTest.TestCanvas canvas;
    private MapDisplay map;
    private MapFactory factory;

    @BeforeClass
    public static void setUp() {
        // Same credentials as MapCanvasTest, set before any canvas is built.
        Emulator.display();
        ApplicationContext.getInstance().setAppID("mapTestApp");
        ApplicationContext.getInstance().setToken("mapTestToken");
    }

    /** Makes a canvas at Berlin, zoom 12; shown, it waits until its map is complete. */
    private void canvas(boolean show) throws InterruptedException {
        canvas = new MapCanvasTest.TestCanvas();
        map = canvas.getMapDisplay();
        factory = canvas.getMapFactory();
        map.setCenter(new GeoCoordinate(52.5308, 13.3847, Float.NaN));
        map.setZoomLevel(12, 0, 0);
        // An unshown canvas lets a test change the view before showing it, or query objects
        // without waiting for tiles.
        if (show) {
            Emulator.show(canvas);
            canvas.waitComplete(1);
        }
    }

    private GeoCoordinate at(int x, int y) {
        // Depends on the current centre and zoom; after the view moves, the same pixel maps to
        // another place.
        return map.pixelToGeo(new Point(x, y));
    }

    /**
     * Counts the whole screen's pixels of one colour, with alpha masked off.
     */
    private int count(int color) {
        int[] rgb = canvas.screen();
        int n = 0;
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) == color) {
                n++;
            }
        }
        return n;
    }

    /** Waits until the painted canvas has (or has not) the colour at (x, y). */
    private void waitColor(int x, int y, int color, boolean is) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        int pixel;
        do {
            // Index y * width + x into the row-by-row RGB array.
            pixel = canvas.screen()[y * canvas.getWidth() + x] & 0xFFFFFF;
            // Returns as soon as the match equals the wanted state, so with is false it waits for
            // the colour to go.
            if ((pixel == color) == is) {
                return;
            }
            // Retries every 50 ms for up to 10 seconds, then fails and reports the colour found.
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        fail((is ? "want " : "don't want ") + Integer.toHexString(color) + " at " + x + "," + y + ", have " + Integer.toHexString(pixel));
    }

    @Test
    public void createsAndShowsEachKind() throws InterruptedException {
        canvas(true);
        // A 12 by 12 solid magenta icon, looked for at its own placement pixel.
        Image icon = Image.createImage(12, 12);
        Graphics g = icon.getGraphics();
        g.setColor(0xFF00FF);
        g.fillRect(0, 0, 12, 12);
        // Made with the arguments 20, an empty text and 9. Coloured yellow, it is checked at (92,
        // 17), 8 pixels left of and above its point (100, 25).
        MapStandardMarker square = factory.createStandardMarker(at(100, 25), 20, "", 9);
        square.setColor(0xFF000000 | YELLOW);
        MapPolyline line = factory.createMapPolyline(new GeoCoordinate[] {at(10, 90), at(40, 65), at(70, 90)});
        line.setColor(0xFF800000);
        // Width 8; the pixel checked at (102, 82) lies near the middle of its segment from (80,
        // 95) to (125, 70).
        MapPolyline wide = factory.createMapPolyline(new GeoCoordinate[] {at(80, 95), at(125, 70)}, 8);
        wide.setColor(0xFF008080);
        MapPolygon polygon = factory.createMapPolygon(new GeoCoordinate[] {at(10, 110), at(60, 110), at(35, 150)});
        polygon.setColor(0xFF000000 | GREEN);
        // Radius 500, centred on (90, 130), the pixel checked below.
        MapCircle circle = factory.createMapCircle(500, at(90, 130));
        circle.setColor(0xFF000000 | RED);
        MapRectangle rectangle = factory.createMapRectangle(new GeoBoundingBox(at(110, 115), at(135, 150)));
        rectangle.setColor(0xFF000000 | BLUE);
        MapObject[] objects = {factory.createMapMarker(at(20, 20), icon), factory.createStandardMarker(at(60, 45)),
            square, line, wide, polygon, circle, rectangle};
        for (int i = 0; i < objects.length; i++) {
            map.addMapObject(objects[i]);
        }
        // The count matches the eight top-level objects added.
        assertEquals(objects.length, map.getAllMapObjects().length);
        // Each at its place: the icon, the balloon's head above its tip, then the shapes.
        waitColor(20, 20, 0xFF00FF, true);
        // The balloon's tip is at (60, 45), and its head is checked 20 pixels higher.
        waitColor(60, 25, BALLOON, true);
        waitColor(92, 17, YELLOW, true);
        // On the polyline's middle vertex (40, 65), one pixel below it.
        waitColor(40, 66, 0x800000, true);
        waitColor(102, 82, 0x008080, true);
        // (35, 120) is inside the triangle (10, 110), (60, 110), (35, 150).
        waitColor(35, 120, GREEN, true);
        waitColor(90, 130, RED, true);
        waitColor(120, 140, BLUE, true);

        // Each removal must clear the object from its tiles, not just from the list.
        map.removeMapObject(circle);
        assertEquals(objects.length - 1, map.getAllMapObjects().length);
        waitColor(90, 130, RED, false);
        map.removeAllMapObjects();
        assertEquals(0, map.getAllMapObjects().length);
        waitColor(20, 20, 0xFF00FF, false);
        waitColor(120, 140, BLUE, false);
    }

    @Test
    public void changedObjectsAreDrawnAgain() throws InterruptedException {
        canvas(true);
        MapStandardMarker balloon = factory.createStandardMarker(at(40, 45));
        MapStandardMarker square = factory.createStandardMarker(at(110, 30), 20, "", 9);
        square.setColor(0xFF000000 | YELLOW);
        MapCircle circle = factory.createMapCircle(300, at(100, 120));
        circle.setColor(0xFF000000 | RED);
        MapRectangle rectangle = factory.createMapRectangle(new GeoBoundingBox(at(10, 110), at(30, 130)));
        rectangle.setColor(0xFF000000 | BLUE);
        map.addMapObject(balloon);
        map.addMapObject(square);
        map.addMapObject(circle);
        map.addMapObject(rectangle);
        waitColor(40, 25, BALLOON, true);
        waitColor(100, 120, RED, true);
        waitColor(20, 120, BLUE, true);
        waitColor(101, 38, YELLOW, true);

        // Moving a marker redraws both its new place and the tiles where it was.
        balloon.setCoordinate(at(60, 160));
        waitColor(60, 140, BALLOON, true);
        waitColor(40, 25, BALLOON, false);
        circle.setColor(0xFF000000 | GREEN);
        waitColor(100, 120, GREEN, true);
        // The larger radius must reach (100, 108), 12 pixels above the centre.
        circle.setRadius(700);
        waitColor(100, 108, GREEN, true);
        // Hidden objects leave the tiles.
        rectangle.setVisible(false);
        waitColor(20, 120, BLUE, false);
        // The text covers some of the square, then a downward triangle leaves its corner.
        int yellow = count(YELLOW);
        square.setText("WW");
        // Polls every 50 ms, for up to 10 seconds, for the yellow count to drop below the count
        // taken before the text was set.
        for (long end = System.currentTimeMillis() + 10000; count(YELLOW) >= yellow && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
        }
        assertTrue(count(YELLOW) < yellow);
        square.setShapeType(10);
        waitColor(101, 38, YELLOW, false);
    }

    @Test
    public void changesWhileTheirTileIsRedrawnAreDrawn() throws InterruptedException {
        canvas(true);
        // Circles make the redraw of the tile right of x = 52 and below y = 75 slow: the second
        // change of each pair comes while the first is drawn (about 10 to 50 ms after it here).
        for (int i = 0; i < 40; i++) {
            // Ten circles per row in four rows: circle i sits at (60 + (i % 10) * 10, 160 + (i /
            // 10) * 3), so i = 13 is at (90, 163).
            map.addMapObject(factory.createMapCircle(40, at(60 + i % 10 * 10, 160 + i / 10 * 3)));
        }
        MapStandardMarker first = factory.createStandardMarker(at(70, 130));
        MapStandardMarker second = factory.createStandardMarker(at(130, 130));
        map.addMapObject(first);
        // 25 ms apart, so the second add comes while the first one's tile is being redrawn.
        Thread.sleep(25);
        map.addMapObject(second);
        // Both must show: a change made during a redraw must not be lost.
        waitColor(70, 110, BALLOON, true);
        waitColor(130, 110, BALLOON, true);
        map.removeMapObject(first);
        Thread.sleep(25);
        // Removals made the same way must both clear.
        map.removeMapObject(second);
        waitColor(70, 110, BALLOON, false);
        waitColor(130, 110, BALLOON, false);
    }

    @Test
    public void shapesKeepToTheirOutline() throws InterruptedException {
        canvas(true);
        // A line 4 pixels wide along y = 50 covers rows 48 to 51.
        MapPolyline line = factory.createMapPolyline(new GeoCoordinate[] {at(5, 50), at(45, 50)}, 4);
        line.setColor(0xFF000000 | RED);
        map.addMapObject(line);
        // Row 49 is inside the stroke; rows 46 and 53 lie two rows outside it.
        waitColor(25, 49, RED, true);
        waitColor(25, 46, RED, false);
        waitColor(25, 53, RED, false);
        // An arrow whose first point is its notch: the notch stays empty.
        MapPolygon arrow = factory.createMapPolygon(new GeoCoordinate[] {at(90, 125), at(60, 85), at(130, 125), at(60, 165)});
        arrow.setColor(0xFF000000 | GREEN);
        map.addMapObject(arrow);
        waitColor(110, 125, GREEN, true);
        // (70, 125) lies between the back points at x = 60 and the notch at x = 90, so it is
        // outside the arrow.
        waitColor(70, 125, GREEN, false);
        map.removeMapObject(arrow);
        // Its last ears come round to the first points again.
        MapPolygon hook = factory.createMapPolygon(new GeoCoordinate[] {at(121, 78), at(103, 168), at(58, 123), at(85, 123), at(58, 105)});
        hook.setColor(0xFF000000 | BLUE);
        map.addMapObject(hook);
        // (99, 125) lies within the hook and must be filled.
        waitColor(99, 125, BLUE, true);
    }

    @Test
    public void largeShapesAndIconsAreDrawn() throws InterruptedException {
        canvas(true);
        // Hundreds of kilometres around the view: its corners are inside.
        MapPolygon polygon = factory.createMapPolygon(new GeoCoordinate[] {
            new GeoCoordinate(55, 20, Float.NaN), new GeoCoordinate(46, 2, Float.NaN), new GeoCoordinate(58, 12, Float.NaN)});
        polygon.setColor(0xFF000000 | GREEN);
        map.addMapObject(polygon);
        // The view's upper-left area lies inside the huge polygon.
        waitColor(40, 40, GREEN, true);
        // An icon larger than a tile reaches over it on all sides.
        Image icon = Image.createImage(300, 300);
        Graphics g = icon.getGraphics();
        g.setColor(0xFF00FF);
        g.fillRect(0, 0, 300, 300);
        map.addMapObject(factory.createMapMarker(at(88, 88), icon));
        // (170, 170), near the view's corner, is still covered by the icon placed at (88, 88).
        waitColor(170, 170, 0xFF00FF, true);
        // Drawing the oversized icon must not report an update error.
        assertNull(canvas.error);
    }

    @Test
    public void shapesOverTheDateLineAreDrawnOnBothSides() throws InterruptedException {
        // Not shown yet, so the date-line view is set before any tiles load.
        canvas(false);
        // At zoom 3 the date line is at x = 88 and 10 degrees are about 28 pixels.
        map.setCenter(new GeoCoordinate(0, 180, Float.NaN));
        map.setZoomLevel(3, 0, 0);
        Emulator.show(canvas);
        canvas.waitComplete(1);
        MapRectangle rectangle = factory.createMapRectangle(new GeoBoundingBox(
            new GeoCoordinate(30, 170, Float.NaN), new GeoCoordinate(20, -170, Float.NaN)));
        rectangle.setColor(0xFF000000 | BLUE);
        // Eastward, at y = 59.
        MapPolyline line = factory.createMapPolyline(new GeoCoordinate[] {
            new GeoCoordinate(10, 160, Float.NaN), new GeoCoordinate(10, -160, Float.NaN)});
        line.setColor(0xFF000000 | RED);
        MapPolygon polygon = factory.createMapPolygon(new GeoCoordinate[] {new GeoCoordinate(-10, 170, Float.NaN),
            new GeoCoordinate(-10, -170, Float.NaN), new GeoCoordinate(-20, -170, Float.NaN), new GeoCoordinate(-20, 170, Float.NaN)});
        polygon.setColor(0xFF000000 | GREEN);
        map.addMapObject(rectangle);
        map.addMapObject(line);
        map.addMapObject(polygon);
        // With 10 degrees about 28 pixels and the date line at x = 88, the rectangle from 170 to
        // -170 spans x 60 to 116. So 70 and 105 are inside it, and 40 is not.
        waitColor(70, 15, BLUE, true);
        waitColor(105, 15, BLUE, true);
        waitColor(40, 15, BLUE, false);
        // The line from 160 to -160 spans x 32 to 144: 50 and 125 are on it, and 10 is west of its
        // start.
        waitColor(50, 59, RED, true);
        waitColor(125, 59, RED, true);
        waitColor(10, 59, RED, false);
        // The polygon, also from 170 to -170, is filled on both sides of x = 88.
        waitColor(70, 130, GREEN, true);
        waitColor(105, 130, GREEN, true);
    }

    @Test
    public void containerAndZIndexDecideWhatIsOnTop() throws InterruptedException {
        canvas(true);
        MapContainer container = factory.createMapContainer();
        MapCircle circle = factory.createMapCircle(600, at(60, 60));
        circle.setColor(0xFF000000 | RED);
        // The higher z-index puts the circle above the rectangle within the container.
        circle.setzIndex(2);
        MapRectangle rectangle = factory.createMapRectangle(new GeoBoundingBox(at(60, 50), at(100, 90)));
        rectangle.setColor(0xFF000000 | BLUE);
        rectangle.setzIndex(1);
        container.addMapObject(circle);
        container.addMapObject(rectangle);
        // The container orders its objects by z-index, so the rectangle, added second, comes
        // first.
        assertSame(rectangle, container.getAllMapObjects()[0]);

        map.addMapObject(container);
        // The circle on top, also in the tile left of x = 52.
        waitColor(65, 60, RED, true);
        // (50, 60) is inside the circle but left of the rectangle, in the neighbouring tile.
        waitColor(50, 60, RED, true);
        // Raising the rectangle above the circle must redraw it on top.
        rectangle.setzIndex(3);
        waitColor(65, 60, BLUE, true);
        map.removeMapObject(container);
        // Removing the container takes its objects off the map with it.
        waitColor(50, 60, RED, false);
    }

    @Test
    public void findsObjectsAtAPointAndWithinARectangle() throws InterruptedException {
        // Lookups need no painted tiles, so the canvas stays hidden.
        canvas(false);
        MapCircle circle = factory.createMapCircle(600, at(60, 60));
        circle.setzIndex(2);
        MapRectangle rectangle = factory.createMapRectangle(new GeoBoundingBox(at(60, 50), at(100, 90)));
        rectangle.setzIndex(1);
        MapStandardMarker balloon = factory.createStandardMarker(at(130, 150));
        MapStandardMarker onRectangle = factory.createStandardMarker(at(90, 88));
        map.addMapObject(circle);
        map.addMapObject(rectangle);
        map.addMapObject(balloon);
        map.addMapObject(onRectangle);

        // Lowest z-index first, so the top object is the last.
        MapObject[] found = map.getObjectsAt(new Point(65, 60));
        assertEquals(2, found.length);
        assertSame(rectangle, found[0]);
        assertSame(circle, found[1]);
        assertSame(circle, map.getObjectAt(new Point(65, 60)));
        // (130, 140) is above the balloon's tip at (130, 150), on its head.
        assertSame(balloon, map.getObjectAt(new Point(130, 140)));
        // Nothing is at (10, 150), so getObjectAt returns null.
        assertNull(map.getObjectAt(new Point(10, 150)));
        // A marker is drawn over shapes of any z-index.
        found = map.getObjectsAt(new Point(90, 78));
        assertEquals(2, found.length);
        assertSame(rectangle, found[0]);
        assertSame(onRectangle, map.getObjectAt(new Point(90, 78)));
        // The circle (radius 13 px) within its radius, not in the corners of its box.
        assertSame(circle, map.getObjectAt(new Point(52, 60)));
        // With the circle centred on (60, 60), (52, 60) is 8 pixels away and inside it. (49, 49)
        // is about 15.6 pixels away, so it is outside the circle though inside its box from 47 to
        // 73.
        assertNull(map.getObjectAt(new Point(49, 49)));

        found = map.getObjectsWithin(new Point(0, 0), new Point(110, 100));
        // The circle, the rectangle and the marker on it lie in the box, but the far balloon does
        // not; markers come after shapes.
        assertEquals(3, found.length);
        assertSame(onRectangle, found[2]);
        // The whole view holds all four objects.
        assertEquals(4, map.getObjectsWithin(new Point(0, 0), new Point(170, 170)).length);
        // A flat strip across the rectangle and the balloon: no corner of one lies in the other.
        found = map.getObjectsWithin(new Point(0, 80), new Point(170, 84));
        assertEquals(2, found.length);
        // Rows 80 to 84 miss the circle, which ends at y 73.
        assertSame(rectangle, found[0]);
    }

    @Test
    public void badShapesAndAddsAreRefused() throws InterruptedException {
        canvas(false);
        GeoCoordinate a = at(10, 10);
        GeoCoordinate b = at(50, 50);
        GeoCoordinate[] two = {a, b};
        try {
            // One point is too few for a polyline.
            factory.createMapPolyline(new GeoCoordinate[] {a});
            fail("one point");
        } catch (RuntimeException e) {
        }
        try {
            // Widths 0 and 13 are refused, while widths 4 and 8 are accepted in other tests.
            factory.createMapPolyline(two, 0);
            fail("width 0");
        } catch (RuntimeException e) {
        }
        try {
            factory.createMapPolyline(two, 13);
            fail("width 13");
        } catch (RuntimeException e) {
        }
        try {
            // Two points are too few for a polygon.
            factory.createMapPolygon(two);
            fail("two points");
        } catch (RuntimeException e) {
        }
        try {
            // The bottom above the top: the box would go over a pole.
            factory.createMapRectangle(new GeoBoundingBox(b, a));
            fail("pole");
        } catch (RuntimeException e) {
        }
        try {
            // null is refused with IllegalArgumentException.
            map.addMapObject(null);
            fail("null");
        } catch (IllegalArgumentException e) {
        }
        MapCircle circle = factory.createMapCircle(100, a);
        map.addMapObject(circle);
        try {
            // Adding an object that is already on the map is refused, and the count stays at one.
            map.addMapObject(circle);
            fail("shown twice");
        } catch (IllegalArgumentException e) {
        }
        assertEquals(1, map.getAllMapObjects().length);
    }
}
