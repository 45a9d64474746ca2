package com.nokia.maps.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.maps.Emulator;
import com.nokia.maps.common.ApplicationContext;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.impl.cache.CachedObject;
import com.nokia.maps.impl.cache.Lru;
import com.nokia.maps.map.MapCanvasTest.TestCanvas;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * The tile cache of a MapCanvas's display in the emulator. The base maps of these tests come from
 * a host of their own, which counts the requests for each tile. Before a test sets its base map,
 * the display may show the normal scheme, whose tiles then go into the cache as well.
 */
public class TileCacheTest {

    private static final String HOST = "cache.tiles.test";
    private static final int GREEN = 0x00FF00;
    /** Requests by tile path. */
    private static final Hashtable requests = new Hashtable();

    @BeforeClass
    public static void setUp() throws IOException {
        Emulator.display();
        ApplicationContext.getInstance().setAppID("mapTestApp");
        ApplicationContext.getInstance().setToken("mapTestToken");
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(GREEN));
        g.fillRect(0, 0, 256, 256);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        final byte[] tile = out.toByteArray();
        LocalServer.register(HOST, "/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                synchronized (requests) {
                    Integer n = (Integer) requests.get(path);
                    requests.put(path, new Integer(null == n ? 1 : n.intValue() + 1));
                }
                LocalServer.send(ex, 200, "image/png", tile);
            }
        });
    }

    /** Requests for the tiles of base map name, and the most for one tile. */
    private static int[] requests(String name) {
        int[] r = new int[2];
        synchronized (requests) {
            for (Enumeration e = requests.keys(); e.hasMoreElements();) {
                String path = (String) e.nextElement();
                if (path.startsWith("/" + name + "/")) {
                    int n = ((Integer) requests.get(path)).intValue();
                    r[0] += n;
                    r[1] = Math.max(r[1], n);
                }
            }
        }
        return r;
    }

    /**
     * A canvas at zoom 12 with the base map name from HOST and the persistent cache in
     * cacheFolder (none for null), shown and complete.
     */
    private static TestCanvas show(final String name, String cacheFolder) throws Exception {
        TestCanvas canvas = new TestCanvas();
        MapDisplay map = canvas.getMapDisplay();
        if (null != cacheFolder) {
            map.setCache(cacheFolder, 512, 200);
        }
        map.setBaseMapType(new MapUrlProvider(map.getResolution(), 60000) {
            public String getName() {
                return name;
            }

            public boolean isTileSupported(int x, int y, int zoomLevel) {
                return true;
            }

            public String getTileUrl(int x, int y, int zoom) {
                return "http://" + HOST + "/" + name + "/" + zoom + "/" + x + "/" + y;
            }

            public Image decode(byte[] data) {
                return Image.createImage(data, 0, data.length);
            }
        });
        map.setCenter(new GeoCoordinate(52.5308, 13.3847, Float.NaN));
        map.setZoomLevel(12, 0, 0);
        // A complete that came before is the normal scheme's.
        int completes = canvas.completes;
        Emulator.show(canvas);
        canvas.waitComplete(completes + 1);
        return canvas;
    }

    /** Zooms and waits until the map is complete. */
    private static void zoom(TestCanvas canvas, int zoom) throws InterruptedException {
        int completes = canvas.completes;
        canvas.getMapDisplay().setZoomLevel(zoom, 0, 0);
        canvas.waitComplete(completes + 1);
    }

    /** The files under f, less the cache's info file. */
    private static int files(File f) {
        File[] in = f.listFiles();
        int n = null == in && !"info".equals(f.getName()) && f.isFile() ? 1 : 0;
        for (int i = 0; null != in && i < in.length; i++) {
            n += files(in[i]);
        }
        return n;
    }

    /**
     * Waits until every tile downloaded for name is a file in folder, and checks that the
     * display counts the tiles there.
     */
    private static void waitCached(MapDisplay map, File folder, String name) throws InterruptedException {
        File tiles = new File(folder, name + "." + map.getResolution());
        long end = System.currentTimeMillis() + 20000;
        int downloaded, written, all, counted;
        do {
            Thread.sleep(100);
            downloaded = requests(name)[0];
            counted = map.getNumberOfCachedObjects();
            written = files(tiles);
            all = files(folder);
        } while ((downloaded != written || counted != all) && System.currentTimeMillis() < end);
        assertEquals(downloaded, written);
        assertEquals(all, counted);
    }

    /** Deletes a file, or a folder with all in it. */
    private static void delete(File f) {
        File[] in = f.listFiles();
        for (int i = 0; null != in && i < in.length; i++) {
            delete(in[i]);
        }
        f.delete();
    }

    @Test
    public void memoryCacheServesTileSeenBefore() throws Exception {
        TestCanvas canvas = show("memory", null);
        int first = requests("memory")[0];
        zoom(canvas, 13);
        zoom(canvas, 12);
        // Zoom 13 was downloaded, zoom 12 came back from memory.
        assertTrue(requests("memory")[0] > first);
        assertEquals(1, requests("memory")[1]);
    }

    @Test
    public void persistentCacheServesMidletStartedAgain() throws Exception {
        TestCanvas canvas = show("disk", "tiles");
        File folder = new File(Emulator.fileRoot(), "root1/tiles");
        waitCached(canvas.getMapDisplay(), folder, "disk");
        int downloaded = requests("disk")[0];
        // The MIDlet ends; started again, it opens the same folder with an empty memory cache.
        canvas.getMapDisplay().disableCache();
        canvas = show("disk", "tiles");
        int[] rgb = canvas.screen();
        int green = 0;
        for (int i = 0; i < rgb.length; i++) {
            green += (rgb[i] & 0xFFFFFF) == GREEN ? 1 : 0;
        }
        assertTrue(green > rgb.length / 2);
        assertEquals(downloaded, requests("disk")[0]);
        canvas.getMapDisplay().disableCache();
        delete(folder);
    }

    @Test
    public void cacheReportsResetsClearsAndDisables() throws Exception {
        TestCanvas canvas = show("limits", "limits");
        MapDisplay map = canvas.getMapDisplay();
        File folder = new File(Emulator.fileRoot(), "root1/limits");
        waitCached(map, folder, "limits");
        assertEquals(100 * folder.getFreeSpace() / folder.getTotalSpace(), map.getCurrentFreePercentage(), 1);

        // A tile limit below FileCache's least (255) is raised to it, so tiles are still written.
        map.resetCache(64, 10);
        zoom(canvas, 13);
        waitCached(map, folder, "limits");

        map.clearCache();
        long end = System.currentTimeMillis() + 20000;
        while ((0 != map.getNumberOfCachedObjects() || 1 < folder.list().length) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(0, map.getNumberOfCachedObjects());
        // Only the info file is left.
        assertEquals(1, folder.list().length);

        map.disableCache();
        zoom(canvas, 14);
        Thread.sleep(500);
        assertEquals(1, folder.list().length);
        delete(folder);
    }

    @Test
    public void memoryCacheKeepsOldestWhenNewestIsFetched() {
        Lru lru = new Lru(3, 1);
        for (int i = 0; i < 3; i++) {
            lru.addRef(new CachedObject(Long.MAX_VALUE, "p", 0, i, 0, null));
        }
        assertNotNull(lru.get("p", 0, 2, 0));
        assertNotNull(lru.get("p", 0, 0, 0));
    }

    @Test
    public void cacheFolderThatCannotBeMade() throws IOException {
        File blocked = new File(Emulator.fileRoot(), "root1/blocked");
        blocked.createNewFile();
        try {
            new TestCanvas().getMapDisplay().setCache("blocked", 512, 300);
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().startsWith("directory cannot be created"));
        } finally {
            blocked.delete();
        }
        // No writable root: a hidden folder is no root.
        File root = new File(Emulator.fileRoot(), "root1");
        File hidden = new File(Emulator.fileRoot(), ".root1");
        root.renameTo(hidden);
        try {
            new TestCanvas().getMapDisplay().setCache("tiles", 512, 300);
            fail();
        } catch (IOException e) {
            assertEquals("Unable to find a cache location.", e.getMessage());
        } finally {
            hidden.renameTo(root);
        }
    }
}
