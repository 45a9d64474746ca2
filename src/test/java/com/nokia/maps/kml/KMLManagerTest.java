/*
 * Checks KMLManager's blocking and listener-based parsing of KML, both from a URL and from a
 * stream. parseKML(SAMPLE) downloads a document, and the test reads from it the names, folders,
 * placemark fields, extended data and the normal and highlight styles. Waiter turns the listener
 * calls into a blocking wait, so the asynchronous overloads can be checked. These checks include
 * two calls in flight, malformed XML and a missing file. A child JVM checks that getInstance
 * refuses to work without a SAX parser.
 */
package com.nokia.maps.kml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nokia.maps.Emulator;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.SAXException;

public class KMLManagerTest {

    /**
     * Shared with KMLFactoryTest; parseKML downloads it, so the tests need a server answering at
     * this address.
     */
    static final String SAMPLE = "http://kml.example.com/demo/sample.kml";

    @BeforeClass
    public static void start() {
        Emulator.display();
    }

    /** Waits for one listener call and keeps its result. */
    static class Waiter implements KMLParserListener {
        /**
         * document and error are read by the test thread after await returns; the synchronized
         * callbacks and await make those writes visible to it.
         */
        Document document;
        Throwable error;
        /**
         * Set by either callback, so await ends on success and on error alike.
         */
        private boolean done;

        public synchronized void onParseComplete(KMLManager manager, Document document) {
            this.document = document;
            done = true;
            notifyAll();
        }

        public synchronized void onParseError(KMLManager manager, Throwable error) {
            this.error = error;
            done = true;
            notifyAll();
        }

        synchronized Waiter await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            // Loops because wait can return early or spuriously. The 10 second deadline caps the
            // wait, and the assertion fails the test if no callback came.
            while (!done && System.currentTimeMillis() < end) {
                wait(end - System.currentTimeMillis());
            }
            assertTrue("listener called", done);
            return this;
        }
    }

    @Test
    public void parseKMLDownloadsTheDocument() throws Exception {
        Document doc = KMLManager.getInstance().parseKML(SAMPLE);
        assertEquals("Sample", doc.getName());
        Folder cafes = doc.getFolders()[0];
        assertEquals("Cafes", cafes.getName());
        // The LineString placemark is left out.
        assertEquals(2, cafes.getPlaceMarks().length);
        PlaceMark uno = cafes.getPlaceMarks()[0];
        assertEquals("13.4050,52.5200,0", ((Point) uno).getCoordinates());
        assertEquals("<b>Coffee</b> and cake", uno.getDescription());
        assertEquals("1 Main Street, Springfield", uno.getAddress());
        assertEquals("+1 555 0100", uno.getPhoneNumber());
        assertEquals("Open daily", uno.getSnippet());
        assertEquals("24", uno.getExtendedData().get("seats"));

        // getStyle resolves a styleUrl together with a state key, normal or highlight, to one
        // Style.
        IconStyle icon = doc.getStyle(uno.getStyleUrl(), "normal").getIconStyle();
        assertEquals("http://kml.example.com/demo/icons/pin.png", icon.getIcon().getHref());
        // Not null: the icon image was already loaded when parseKML returned.
        assertNotNull(icon.getIcon().getImage());
        assertEquals("ff0000ff", icon.getColor());
        assertEquals("fraction", icon.getHotSpot().getxUnits());
        assertEquals("2", doc.getStyle(uno.getStyleUrl(), "highlight").getIconStyle().getScale());

        // Placemarks outside any folder sit on the document itself; the park is the first of them.
        Polygon park = (Polygon) doc.getPlaceMarks()[0];
        assertEquals(1, park.getInnerBoundaries().length);
        assertEquals("7f00ffff", doc.getStyle(park.getStyleUrl(), "highlight").getPolyStyle().getColor());

        Waiter w = new Waiter();
        // The listener form reports through Waiter, so the test blocks in await for the document.
        KMLManager.getInstance().parseKML(SAMPLE, w);
        assertEquals("Park", w.await().document.getPlaceMarks()[0].getName());
    }

    @Test
    public void parseReadsAStream() throws Exception {
        String kml = "<kml xmlns='http://www.opengis.net/kml/2.2'><Placemark><name>A</name>"
                + "<Point><coordinates>1,2</coordinates></Point></Placemark></kml>";
        Document doc = KMLManager.getInstance().parse(new ByteArrayInputStream(kml.getBytes("UTF-8")));
        assertEquals("A", doc.getPlaceMarks()[0].getName());

        Waiter w = new Waiter();
        KMLManager.getInstance().parse(new ByteArrayInputStream(kml.getBytes("UTF-8")), w);
        // A second call made at once leaves the first its own stream and listener.
        Waiter sample = new Waiter();
        KMLManager.getInstance().parseKML(SAMPLE, sample);
        // Each waiter must get the result of its own call: the stream document's point here and
        // the downloaded sample's name next.
        assertEquals("1,2", ((Point) w.await().document.getPlaceMarks()[0]).getCoordinates());
        assertEquals("Sample", sample.await().document.getName());
    }

    @Test
    public void malformedKmlReachesOnParseError() throws Exception {
        Waiter w = new Waiter();
        // An unclosed Document element makes the XML malformed. The SAXException reaches
        // onParseError, and no document is delivered.
        KMLManager.getInstance().parse(new ByteArrayInputStream("<kml><Document>".getBytes("UTF-8")), w);
        assertTrue(w.await().error instanceof SAXException);
        assertNull(w.document);
    }

    @Test
    public void missingFileReachesOnParseError() throws Exception {
        Waiter w = new Waiter();
        KMLManager.getInstance().parseKML("http://kml.example.com/demo/none.kml", w);
        // The server's 404 status reaches the listener inside the error message.
        assertTrue(w.await().error.getMessage().indexOf("404") >= 0);
    }

    /** A JVM without the java.xml module has no SAX parser, like a phone without JSR-172. */
    @Test
    public void getInstanceRefusesWithoutSaxParser() throws Exception {
        // Starts a child JVM from the same java.home and class path, limited to java.base, so no
        // SAX parser is available; inheritIO puts its output in the test log.
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin"
                + File.separator + "java", "--limit-modules", "java.base", "-cp",
                System.getProperty("java.class.path"), NoSax.class.getName()).inheritIO().start();
        // Exit status 0 means that NoSax saw the IllegalStateException.
        assertEquals(0, p.waitFor());
    }

    /**
     * The child's main exits 0 only when getInstance throws IllegalStateException. A normal return
     * exits 1, and any other uncaught exception also ends the JVM with a nonzero status.
     */
    public static class NoSax {
        public static void main(String[] args) {
            try {
                KMLManager.getInstance();
            } catch (IllegalStateException e) {
                System.exit(0);
            }
            System.exit(1);
        }
    }
}
