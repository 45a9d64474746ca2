/*
 * Turns parsed KML into map content through KMLFactory and checks what lands on a MapCanvas in the
 * emulator. KMLManager parses the sample document, and createKMLResultSet builds a result set with
 * a scale factor. Adding that set to the MapDisplay puts one MapContainer of markers and polygon
 * containers among the map objects. The result set's event listener then shows a pressed marker in
 * its highlight style. The test also checks that two listener-based calls made at once each get a
 * result, and that a style with IconStyle but no Icon falls back to a MapStandardMarker.
 */
package com.nokia.maps.kml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nokia.maps.Emulator;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.kml.component.KMLResultSet;
import com.nokia.maps.map.MapCanvas;
import com.nokia.maps.map.MapContainer;
import com.nokia.maps.map.MapDisplay;
import com.nokia.maps.map.MapMarker;
import com.nokia.maps.map.MapObject;
import com.nokia.maps.map.MapPolygon;
import com.nokia.maps.map.MapStandardMarker;

import java.io.ByteArrayInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class KMLFactoryTest {

    @BeforeClass
    public static void start() {
        // Called once before the tests, so that the canvases made later are built on the emulated
        // display.
        Emulator.display();
    }

    @Test
    public void resultSetShowsPlacemarksAndTheirHighlight() throws Exception {
        Document doc = KMLManager.getInstance().parseKML(KMLManagerTest.SAMPLE);
        // Its listener callbacks do nothing, because this test only reads map objects and sends
        // pointer presses.
        MapCanvas canvas = new MapCanvas(Emulator.display()) {
            public void onMapContentComplete() {
            }

            public void onMapUpdateError(String msg, Throwable e, boolean criticalError) {
            }
        };
        Emulator.show(canvas);
        MapDisplay map = canvas.getMapDisplay();
        GeoCoordinate cafe = new GeoCoordinate(52.52, 13.405, 0);
        map.setCenter(cafe);
        map.setZoomLevel(16, 0, 0);

        // The 2.0 factor multiplies each icon's style scale, which is what doubles the 16 pixel
        // icon checked below.
        KMLResultSet set = KMLFactory.getInstance(canvas.getMapFactory()).createKMLResultSet(doc, 2.0);
        map.addMapComponent(set);
        // The result set shows as the first object of the display, a container whose children are
        // walked next.
        MapContainer objects = (MapContainer) map.getAllMapObjects()[0];
        MapMarker uno = null;
        int standard = 0;
        // Sorts the children by class. A later plain MapMarker would replace uno, so the anchor
        // checks apply to the last one found.
        for (int i = 0; i < objects.getAllMapObjects().length; i++) {
            MapObject o = objects.getAllMapObjects()[i];
            if (o instanceof MapMarker) {
                uno = (MapMarker) o;
            } else if (o instanceof MapStandardMarker) {
                standard++;
            } else {
                // The park: its polygon in PolyStyle colour and its inner ring.
                MapObject[] park = ((MapContainer) o).getAllMapObjects();
                assertEquals(2, park.length);
                assertEquals(0x7F00FF00, ((MapPolygon) park[0]).getColor());
            }
        }
        assertEquals(1, standard);
        // The 16 pixel icon at scale 1.0 x 2.0, hot spot at the middle of its bottom edge.
        assertEquals(16, uno.getAnchor().getX());
        assertEquals(32, uno.getAnchor().getY());

        com.nokia.maps.map.Point p = map.geoToPixel(cafe);
        // Presses 16 pixels above the café's point, inside the 32 pixel tall icon whose hot spot
        // sits on that point.
        set.getEventListener().pointerPressed(p.getX(), p.getY() - 16);
        assertFalse(uno.isVisible());
        MapObject[] shown = objects.getAllMapObjects();
        // The highlighted marker is added last. Highlight scale 2 times the 2.0 factor gives 16 ×
        // 4 = 64 pixels, so its bottom-edge hot spot is at y 64.
        MapMarker big = (MapMarker) shown[shown.length - 1];
        assertEquals(64, big.getAnchor().getY());

        // Two calls made at once each reach their own listener.
        final KMLResultSet[] made = new KMLResultSet[2];
        // slot copies k because the anonymous listener can only capture a final local; each
        // listener writes its own array cell.
        for (int k = 0; k < 2; k++) {
            final int slot = k;
            KMLFactory.getInstance(canvas.getMapFactory()).createKMLResultSet(doc, new KMLFactoryListener() {
                public void onCreateKMLResultSetComplete(KMLFactory factory, KMLResultSet resultSet) {
                    made[slot] = resultSet;
                }

                public void onCreateKMLResultSetError(KMLFactory factory, Throwable error) {
                }
            });
        }
        // Polls every 100 ms for at most 100 rounds, about 10 seconds, until both listeners have
        // answered.
        for (int i = 0; i < 100 && (made[0] == null || made[1] == null); i++) {
            Thread.sleep(100);
        }
        assertNotNull(made[0]);
        assertNotNull(made[1]);
    }

    @Test
    public void iconStyleWithoutIconShowsTheStandardMarker() throws Exception {
        // A style with a color and a scale in IconStyle but no Icon element, used by a single
        // point placemark.
        String kml = "<kml><Document><Style id=\"green\"><IconStyle><color>ff00ff00</color><scale>1.5</scale>"
                + "</IconStyle></Style><Placemark><name>Tower</name><styleUrl>#green</styleUrl>"
                + "<Point><coordinates>11.0,48.0,0</coordinates></Point></Placemark></Document></kml>";
        Document doc = KMLManager.getInstance().parse(new ByteArrayInputStream(kml.getBytes("UTF-8")));
        MapCanvas canvas = new MapCanvas(Emulator.display()) {
            public void onMapContentComplete() {
            }

            public void onMapUpdateError(String msg, Throwable e, boolean criticalError) {
            }
        };
        canvas.getMapDisplay().addMapComponent(KMLFactory.getInstance(canvas.getMapFactory()).createKMLResultSet(doc));
        MapContainer objects = (MapContainer) canvas.getMapDisplay().getAllMapObjects()[0];
        // Without an icon image the placemark is shown as a MapStandardMarker, first in the result
        // set's container.
        assertTrue(objects.getAllMapObjects()[0] instanceof MapStandardMarker);
    }
}
