/*
 * Shows MapCanvas instances in the emulator against LocalServer and checks painting, errors, view
 * geometry, base maps and overlays. TestCanvas records the canvas's listener calls under its own
 * monitor, so waitComplete and waitError can block on them. Its screen method paints the canvas
 * into an image for pixel counts. Tiles arrive on other threads, so the tests wait either for a
 * number of onMapContentComplete calls or, with waitScreen, until a colour covers part of the
 * screen. setUp puts the app ID and token into the shared ApplicationContext before any canvas is
 * made; one test changes the token and restores it.
 */
package com.nokia.maps.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.maps.Emulator;
import com.nokia.maps.common.ApplicationContext;
import com.nokia.maps.common.GeoBoundingBox;
import com.nokia.maps.common.GeoCoordinate;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * A MapCanvas shown in the emulator against the local server.
 */
public class MapCanvasTest {

    /**
     * NaN altitude; only latitude and longitude are compared.
     */
    private static final GeoCoordinate BERLIN = new GeoCoordinate(52.5308, 13.3847, Float.NaN);
    /** Tile backgrounds that the local server draws for normal.day and satellite.day. */
    private static final int NORMAL = 0xF2EFE6;
    private static final int SATELLITE = 0x304050;

    @BeforeClass
    public static void setUp() {
        // Emulator first, then the credentials, which the canvases' requests read from the shared
        // context.
        Emulator.display();
        ApplicationContext.getInstance().setAppID("mapTestApp");
        ApplicationContext.getInstance().setToken("mapTestToken");
    }

    /**
     * Listener callbacks come from map threads. The fields are guarded by the canvas's monitor,
     * and notifyAll wakes the waiting test.
     */
    static class TestCanvas extends MapCanvas {
        /**
         * Number of onMapContentComplete calls so far; tests take a snapshot of it and wait for a
         * higher total.
         */
        int completes;
        String errorMsg;
        Throwable error;

        TestCanvas() {
            super(Emulator.display());
        }

        public synchronized void onMapContentComplete() {
            completes++;
            notifyAll();
        }

        public synchronized void onMapUpdateError(String msg, Throwable e, boolean criticalError) {
            errorMsg = msg;
            error = e;
            notifyAll();
        }

        /** Waits until onMapContentComplete has come n times in all. */
        synchronized void waitComplete(int n) throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (completes < n && System.currentTimeMillis() < end) {
                // Wakes on notifyAll or every 500 ms to recheck the 20 second deadline.
                wait(500);
            }
            assertTrue("map complete", completes >= n);
        }

        /**
         * Waits up to 20 seconds for onMapUpdateError; errorMsg and error keep only the latest
         * call.
         */
        synchronized void waitError() throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (null == error && System.currentTimeMillis() < end) {
                wait(500);
            }
            assertTrue("map error", null != error);
        }

        /** The canvas painted into an image, as RGB values. */
        int[] screen() {
            // Calls paint directly on an off-screen image of the canvas's size, so each call
            // captures what paint draws at that moment.
            int w = getWidth();
            int h = getHeight();
            Image img = Image.createImage(w, h);
            paint(img.getGraphics());
            int[] rgb = new int[w * h];
            // Fills rgb row by row with scan length w, so pixel (x, y) is at y * w + x; the top
            // byte holds alpha, which count masks off.
            img.getRGB(rgb, 0, w, 0, 0, w, h);
            return rgb;
        }
    }

    /** Shows a canvas at Berlin, zoom 12, and waits until its map is complete. */
    private static TestCanvas showBerlin() throws InterruptedException {
        TestCanvas canvas = new TestCanvas();
        canvas.getMapDisplay().setCenter(BERLIN);
        canvas.getMapDisplay().setZoomLevel(12, 0, 0);
        Emulator.show(canvas);
        canvas.waitComplete(1);
        return canvas;
    }

    /**
     * Waits until more than 1/part of the screen has the colour, as the tiles of a change may
     * complete after others that were queued before it.
     */
    static int[] waitScreen(TestCanvas canvas, int color, int part) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        int[] rgb = canvas.screen();
        // part is a divisor: with 2 the colour must cover more than half the pixels, with 8 more
        // than an eighth. On a 176 by 176 screen an eighth is 30976 / 8 = 3872.
        while (count(rgb, color, 0, rgb.length) <= rgb.length / part && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            rgb = canvas.screen();
        }
        // Fails if the deadline passed before the colour covered enough of the screen.
        assertTrue(count(rgb, color, 0, rgb.length) > rgb.length / part);
        return rgb;
    }

    /**
     * Counts the pixels from index from (inclusive) to index to (exclusive) whose RGB, with alpha
     * masked off, equals color.
     */
    private static int count(int[] rgb, int color, int from, int to) {
        int n = 0;
        for (int i = from; i < to; i++) {
            if ((rgb[i] & 0xFFFFFF) == color) {
                n++;
            }
        }
        return n;
    }

    /**
     * Builds a PNG tile: an optional full background and a centred square half the size each way,
     * so size 128 gives a square from 32 to 95, a quarter of the tile. With a null background the
     * rest stays transparent, since a new ARGB BufferedImage starts with all pixels zero.
     */
    private static byte[] png(int size, Color background, Color square) throws IOException {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        if (null != background) {
            g.setColor(background);
            g.fillRect(0, 0, size, size);
        }
        g.setColor(square);
        g.fillRect(size / 4, size / 4, size / 2, size / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    @Test
    public void showsTilesCopyrightAndCursor() throws InterruptedException {
        TestCanvas canvas = showBerlin();
        MapDisplay map = canvas.getMapDisplay();
        // The default base map is normal.day.
        assertEquals("normal.day", map.getBaseMap().getName());
        int[] rgb = canvas.screen();
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // Mostly the server's normal.day tiles.
        assertTrue(count(rgb, NORMAL, 0, rgb.length) > rgb.length / 2);
        // The copyright text's white shadow in the bottom rows, and the black cursor ring's top
        // edge above the centre.
        assertTrue(count(rgb, 0xFFFFFF, (h - 12) * w, rgb.length) > 0);
        // (h - 12) * w is the first pixel of the bottom 12 rows. The cursor check reads three
        // pixels in row h / 2 - 3, columns w / 2 - 1 to w / 2 + 1; on a 176 by 176 canvas that is
        // row 85, columns 87 to 89.
        assertTrue(count(rgb, 0, (h / 2 - 3) * w + w / 2 - 1, (h / 2 - 3) * w + w / 2 + 2) > 0);
    }

    @Test
    public void tileServerErrorReachesListenerAndReconnectLoads() throws Exception {
        TestCanvas canvas = new TestCanvas();
        MapDisplay map = canvas.getMapDisplay();
        // Green all over, so tiles from this server show as green pixels once loading works.
        final byte[] tile = png(map.getResolution(), Color.GREEN, Color.GREEN);
        // A one-element array, so the anonymous handler can read a flag that the test flips later.
        final boolean[] failing = {true};
        // LocalServer answers this host name with the handler: status 500 while failing, the tile
        // afterwards.
        LocalServer.register("failing.tiles.test", "/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                if (failing[0]) {
                    LocalServer.send(ex, 500, "text/plain", "down".getBytes("UTF-8"));
                } else {
                    LocalServer.send(ex, 200, "image/png", tile);
                }
            }
        });
        // A custom base map whose tile URLs all go to the failing host; every tile is reported
        // supported, so every tile is requested.
        map.setBaseMapType(new MapUrlProvider(map.getResolution(), 0) {
            public String getName() {
                return "failing";
            }

            public boolean isTileSupported(int x, int y, int zoomLevel) {
                return true;
            }

            public String getTileUrl(int x, int y, int zoom) {
                return "http://failing.tiles.test/" + zoom + "/" + x + "/" + y;
            }

            public Image decode(byte[] data) {
                return Image.createImage(data, 0, data.length);
            }
        });
        Emulator.show(canvas);
        // The first 500 reaches onMapUpdateError as an IOException.
        canvas.waitError();
        assertTrue(canvas.error instanceof IOException);

        // The other tiles still on their way fail too, unreported while the fetcher is stopped.
        Thread.sleep(300);
        // Snapshot taken after the late failures settle, so the waitComplete below needs a
        // completion that reconnect caused.
        int completes = canvas.completes;
        failing[0] = false;
        // The flag is flipped before reconnect, so the tiles fetched again come back as images.
        map.reconnect();
        canvas.waitComplete(completes + 1);
        int[] rgb = canvas.screen();
        // More than half green: the tiles fetched again now cover most of the screen.
        assertTrue(count(rgb, 0x00FF00, 0, rgb.length) > rgb.length / 2);
    }

    @Test
    public void refusedCredentialsReachTheCanvas() throws InterruptedException {
        // A token that the server refuses; it is restored in finally because ApplicationContext is
        // shared by all tests.
        ApplicationContext.getInstance().setToken("tk");
        try {
            TestCanvas canvas = new TestCanvas() {
                // Asked in the middle of MapCanvas's constructor: the first download is refused
                // before the canvas listens.
                public boolean hasPointerEvents() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    return super.hasPointerEvents();
                }
            };
            canvas.waitError();
            // The refusal message from the first download reaches onMapUpdateError.
            assertTrue(canvas.error.getMessage().indexOf("A valid appId and token") >= 0);
        } finally {
            ApplicationContext.getInstance().setToken("mapTestToken");
        }
    }

    @Test
    public void view() throws InterruptedException {
        TestCanvas canvas = showBerlin();
        MapDisplay map = canvas.getMapDisplay();
        int w = map.getWidth();
        int h = map.getHeight();
        assertEquals(12, map.getZoomLevel());
        // The centre keeps the latitude that was set, to within 1e-9.
        assertEquals(BERLIN.getLatitude(), map.getCenter().getLatitude(), 1e-9);
        Point p = map.geoToPixel(BERLIN);
        // Berlin, the centre, maps to the middle pixel, allowing one pixel for rounding.
        assertEquals(w / 2, p.getX(), 1);
        assertEquals(h / 2, p.getY(), 1);
        GeoCoordinate g = map.pixelToGeo(new Point(w / 2, h / 2));
        // pixelToGeo on the middle pixel gives back the centre to within a thousandth of a degree.
        assertEquals(BERLIN.getLongitude(), g.getLongitude(), 1e-3);

        // Moving the pointer from (0, 0) to (20, 10) puts Berlin 20 pixels left and 10 up; drag
        // with the points swapped brings it back.
        map.pan(new Point(0, 0), new Point(20, 10));
        assertEquals(p.getX() - 20, map.geoToPixel(BERLIN).getX());
        assertEquals(p.getY() - 10, map.geoToPixel(BERLIN).getY());
        map.drag(new Point(20, 10), new Point(0, 0));
        assertEquals(p.getX(), map.geoToPixel(BERLIN).getX());

        // Zoom levels are clamped to 0 to 20: 30 becomes 20 and -2 becomes 0.
        map.setZoomLevel(30, 0, 0);
        assertEquals(20, map.getZoomLevel());
        assertEquals(20, map.getMaxZoomLevel(), 0);
        map.setZoomLevel(-2, 0, 0);
        assertEquals(0, map.getZoomLevel());
        assertEquals(0, map.getMinZoomLevel(), 0);

        // A tall box in the north is centred in the projection, so its top is on the screen too.
        GeoCoordinate north = new GeoCoordinate(80.0, 15.0, Float.NaN);
        map.zoomTo(new GeoBoundingBox(north, new GeoCoordinate(62.1, 25.0, Float.NaN)), false);
        assertTrue(map.geoToPixel(north).getY() >= 0);
        assertTrue(map.geoToPixel(new GeoCoordinate(62.1, 25.0, Float.NaN)).getY() <= h);

        // setState sets the centre and zoom together, and getState reads them back.
        map.setState(new MapDisplayState(BERLIN, 10));
        assertEquals(10, map.getState().getZoomLevel(), 0);
        assertEquals(BERLIN.getLongitude(), map.getState().getCenter().getLongitude(), 1e-9);

        GeoCoordinate tl = new GeoCoordinate(52.6, 13.2, Float.NaN);
        GeoCoordinate br = new GeoCoordinate(52.4, 13.6, Float.NaN);
        // zoomTo picks a zoom at which both corners are in the view.
        map.zoomTo(new GeoBoundingBox(tl, br), false);
        assertTrue(map.getBoundingBox().contains(tl) && map.getBoundingBox().contains(br));
        // The highest zoom at which the box fits.
        map.setZoomLevel(map.getZoomLevel() + 1, 0, 0);
        assertFalse(map.getBoundingBox().contains(tl) && map.getBoundingBox().contains(br));

        // Called directly, as on a resize: the map takes the 100 by 80 size, and the middle pixel
        // (50, 40) still shows the centre.
        canvas.sizeChanged(100, 80);
        assertEquals(100, map.getWidth());
        assertEquals(80, map.getHeight());
        assertEquals(map.getCenter().getLatitude(), map.pixelToGeo(new Point(50, 40)).getLatitude(), 1e-3);
    }

    @Test
    public void baseMaps() throws InterruptedException {
        TestCanvas canvas = showBerlin();
        MapDisplay map = canvas.getMapDisplay();
        final MapProvider[][] schemes = new MapProvider[1][];
        MapSchemeListener listener = new MapSchemeListener() {
            // Synchronized on the listener. The test holds that monitor from the request until
            // wait releases it, so the answer can't notify before the test is waiting.
            public synchronized void onMapSchemesAvailable(MapProvider[] s) {
                schemes[0] = s;
                notifyAll();
            }

            public void onMapSchemesError(Throwable err) {
            }
        };
        // wait(10000) gives the answer up to 10 seconds; the name checks below fail if it never
        // came.
        synchronized (listener) {
            map.getAvailableBaseMaps(listener);
            listener.wait(10000);
        }
        String[] names = {"normal.day", "terrain.day", "satellite.day", "hybrid.day", "normal.day.transit"};
        // The five schemes come back in this order, and setBaseMapType's index follows it: 2 picks
        // satellite.day below.
        assertEquals(names.length, schemes[0].length);
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], schemes[0][i].getName());
        }

        // Reset, so a late answer to the cancelled request would show here.
        schemes[0] = null;
        // Held, the display can't answer between the two calls.
        synchronized (map) {
            map.getAvailableBaseMaps(listener);
            map.cancelGetAvailableBaseMaps();
        }
        Thread.sleep(500);
        // Half a second without an answer shows that the cancel stopped the pending callback.
        assertNull(schemes[0]);

        map.setBaseMapType(2);
        assertEquals("satellite.day", map.getBaseMap().getName());
        // Waits until satellite tiles cover more than half the screen.
        int[] rgb = waitScreen(canvas, SATELLITE, 2);

        try {
            // Index 5 is past the five schemes, 0 to 4. It is refused with
            // IllegalArgumentException, and the base map stays satellite.day.
            map.setBaseMapType(5);
            fail();
        } catch (IllegalArgumentException e) {
        }
        assertEquals("satellite.day", map.getBaseMap().getName());
    }

    @Test
    public void overlayOfOwnProvider() throws Exception {
        TestCanvas canvas = showBerlin();
        MapDisplay map = canvas.getMapDisplay();
        // Transparent background with a red square, so the base tiles show through around it.
        final byte[] tile = png(map.getResolution(), null, Color.RED);
        // get returns tile bytes directly instead of a URL, and every tile gets the same image.
        MapProvider overlay = new MapProvider(map.getResolution(), 0) {
            public String getName() {
                return "squares";
            }

            public boolean isTileSupported(int x, int y, int zoomLevel) {
                return true;
            }

            public byte[] get(int x, int y, int zoomLevel) {
                return tile;
            }

            public Image decode(byte[] data) {
                return Image.createImage(data, 0, data.length);
            }
        };
        // The display offers no overlays before the test adds its own.
        assertEquals(0, map.getAvailableMapOverlays().length);

        map.addMapOverlay(overlay);
        assertSame(overlay, map.getAllMapOverlays()[0]);
        // Red squares over the normal.day tiles.
        int[] rgb = waitScreen(canvas, 0xFF0000, 8);
        // Each red square is a quarter of its tile, so more than an eighth red is expected, with
        // the base colour still showing around the squares.
        assertTrue(count(rgb, NORMAL, 0, rgb.length) > rgb.length / 8);

        map.removeMapOverlay(overlay);
        assertEquals(0, map.getAllMapOverlays().length);
        // No red left: the normal.day tiles alone.
        long end = System.currentTimeMillis() + 20000;
        // do-while: it sleeps before the first look, then stops when no red is left or after 20
        // seconds.
        do {
            Thread.sleep(100);
            rgb = canvas.screen();
        } while (count(rgb, 0xFF0000, 0, rgb.length) > 0 && System.currentTimeMillis() < end);
        assertEquals(0, count(rgb, 0xFF0000, 0, rgb.length));
    }
}
