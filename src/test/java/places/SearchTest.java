/*
 * Runs geocoding of text and addresses, reverse geocoding and place search against the local
 * server, through both blocking and listener calls. Every test resets the app ID and token first,
 * and listener results are collected in a Waiter and read with await. Some tests swap a server
 * handler to force an HTTP error, an error list in the body or a held request, then call
 * Search.register() in a finally block. The remaining tests expect null, empty, out-of-range or
 * busy-object calls to throw at once.
 */
package places;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.maps.Emulator;
import com.nokia.maps.common.Address;
import com.nokia.maps.common.ApplicationContext;
import com.nokia.maps.common.GeoArea;
import com.nokia.maps.common.GeoBoundingBox;
import com.nokia.maps.common.GeoBoundingCircle;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.common.Location;
import com.nokia.maps.common.Place;
import com.nokia.maps.common.ServiceError;
import com.nokia.maps.search.GeocodeRequest;
import com.nokia.maps.search.GeocodeRequestListener;
import com.nokia.maps.search.PlaceSearchRequest;
import com.nokia.maps.search.PlaceSearchRequestListener;
import com.nokia.maps.search.ReverseGeocodeRequest;
import com.nokia.maps.search.ReverseGeocodeRequestListener;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import localserver.LocalServer;
import localserver.Search;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Geocoding, reverse geocoding and place search against the local server's places.txt. */
public class SearchTest {

    /** Central Berlin: holds P01, P02, P03 and P05 of places.txt. */
    private static final GeoArea MITTE = new GeoBoundingBox(coord(52.53, 13.36), coord(52.51, 13.40));

    @BeforeClass
    public static void startEmulator() {
        Emulator.display();
    }

    /**
     * Runs before each test, which restores the token that refusesMissingToken clears.
     */
    @Before
    public void credentials() {
        ApplicationContext.getInstance().setAppID("app1");
        ApplicationContext.getInstance().setToken("token1");
    }

    /**
     * The third argument is NaN, so only latitude and longitude are given.
     */
    private static GeoCoordinate coord(double lat, double lon) {
        return new GeoCoordinate(lat, lon, Float.NaN);
    }

    /** The listener of every request here. */
    private static class Waiter extends RequestWaiter implements GeocodeRequestListener,
            ReverseGeocodeRequestListener, PlaceSearchRequestListener {
        /**
         * Each callback stores its result or error and counts down the latch that await waits on.
         */
        public void onRequestComplete(GeocodeRequest r, Location[] l) { complete(l); }
        public void onRequestError(GeocodeRequest r, Throwable t) { error(t); }
        public void onRequestComplete(ReverseGeocodeRequest r, Location[] l) { complete(l); }
        public void onRequestError(ReverseGeocodeRequest r, Throwable t) { error(t); }
        public void onRequestComplete(PlaceSearchRequest r, Place[] p) { complete(p); }
        public void onRequestError(PlaceSearchRequest r, Throwable t) { error(t); }
    }

    @Test
    public void geocodesTextInArea() throws Exception {
        // Text geocoding within MITTE is expected to return four locations, with the Unter den
        // Linden address first.
        Location[] l = new GeocodeRequestImpl().geocode("Berlin", MITTE);
        assertEquals(4, l.length);
        assertEquals("Unter den Linden 12, 10117 Berlin", l[0].getLabel());
        assertEquals(52.517, l[0].getDisplayPosition().getLatitude(), 1e-9);
        // The map view of a location must contain its own display position.
        assertTrue(l[0].getMapView().contains(l[0].getDisplayPosition()));
        assertEquals("Mitte", l[0].getAddress().getDistrict());

        Waiter w = new Waiter();
        // A null area means no area limit; the lowercase query must still match Pariser Platz 1.
        new GeocodeRequestImpl().geocode("pariser platz", null, w);
        l = (Location[]) w.await();
        assertEquals(1, l.length);
        assertEquals("1", l[0].getAddress().getHouseNumber());
    }

    @Test
    public void geocodesAddress() throws Exception {
        // Only street and city are set; the postal code in the result must come from the data.
        Address a = Address.createAddress();
        a.setStreet("Kurfürstendamm");
        a.setCity("Berlin");
        Location[] l = new GeocodeRequestImpl().geocode(a, null);
        assertEquals(1, l.length);
        assertEquals("10719", l[0].getAddress().getPostalCode());
        assertEquals("Kurfürstendamm", l[0].getAddress().getStreet());
    }

    @Test
    public void reverseGeocodesNearestFirst() throws Exception {
        Waiter w = new Waiter();
        // The 18 locations come nearest first, so Long Acre must precede Great Russell Street.
        new ReverseGeocodeRequestImpl().reverseGeocode(coord(51.513, -0.124), w);
        Location[] l = (Location[]) w.await();
        assertEquals(18, l.length);
        assertEquals("Long Acre 40, WC2E 9LG London", l[0].getLabel());
        assertEquals("Great Russell Street, WC1B 3DG London", l[1].getLabel());
    }

    @Test
    public void setMaxResultsLimitsResults() throws Exception {
        ReverseGeocodeRequestImpl r = new ReverseGeocodeRequestImpl();
        // This cap must cut the Helsinki results down to two.
        r.setMaxResults(2);
        assertEquals(2, r.reverseGeocode(coord(60.17, 24.94)).length);
    }

    @Test
    public void searchesTextInCircle() throws Exception {
        // Inside this circle only the tea house must match, and its categories, phone, city and
        // longitude must be parsed from the result.
        Place[] p = new PlaceSearchRequestImpl().search("tea",
                new GeoBoundingCircle(coord(39.91, 116.40), 5000));
        assertEquals(1, p.length);
        assertEquals("Wangfujing Tea House", p[0].getName());
        assertArrayEquals(new String[] {"coffee-tea", "eat-drink"}, p[0].getCategories());
        assertEquals("+86 10 55500117", p[0].getContact().getPhone());
        assertEquals("Beijing", p[0].getLocations()[0].getAddress().getCity());
        assertEquals(116.4103, p[0].getLocations()[0].getDisplayPosition().getLongitude(), 1e-9);
    }

    @Test
    public void searchesTextAndCategoriesInBox() throws Exception {
        // Text and category together narrow the MITTE results to Café Lindenblatt alone.
        Place[] p = new PlaceSearchRequestImpl().search("Mitte", new String[] {"coffee-tea"}, MITTE);
        assertEquals(1, p.length);
        assertEquals("Café Lindenblatt", p[0].getName());
    }

    @Test
    public void searchesCategories() throws Exception {
        Waiter w = new Waiter();
        // This search combines two categories within a circle in London, and the expected order
        // puts the hotel before the station.
        new PlaceSearchRequestImpl().search(new String[] {"transport", "accommodation"},
                new GeoBoundingCircle(coord(51.52, -0.125), 1500), w);
        Place[] p = (Place[]) w.await();
        assertEquals(2, p.length);
        assertEquals("Hotel Long Acre", p[0].getName());
        assertEquals("Kings Cross Station", p[1].getName());

        // A follow-up started from the completion callback runs on the same object.
        final PlaceSearchRequestImpl r = new PlaceSearchRequestImpl();
        final Waiter next = new Waiter();
        r.search(new String[] {"transport"}, MITTE, new Waiter() {
            public void onRequestComplete(PlaceSearchRequest q, Place[] found) {
                // This search is started inside the first search's completion, so it succeeds only
                // if r is free again when that listener runs.
                r.search("tea", new GeoBoundingCircle(coord(39.91, 116.40), 5000), next);
            }
        });
        assertEquals("Wangfujing Tea House", ((Place[]) next.await())[0].getName());
    }

    @Test(expected = RuntimeException.class)
    public void refusesMissingToken() throws Exception {
        // With the token cleared, the call must throw a RuntimeException; the @Before setup puts
        // the token back for the next test.
        ApplicationContext.getInstance().setToken(null);
        new GeocodeRequestImpl().geocode("Berlin", null);
    }

    @Test
    public void refusesNullOrEmptyQuery() throws Exception {
        GeocodeRequestImpl g = new GeocodeRequestImpl();
        try {
            g.geocode((String) null, null);
            fail();
        } catch (IllegalArgumentException e) {
        }
        // A refused listener call leaves the object free for the corrected call.
        Waiter w = new Waiter();
        try {
            // A refused listener call must not count down w, so the same Waiter can receive the
            // result of the corrected call.
            g.geocode((String) null, MITTE, w);
            fail();
        } catch (IllegalArgumentException e) {
        }
        g.geocode("Berlin", MITTE, w);
        assertEquals(4, ((Location[]) w.await()).length);
        try {
            // An empty query is refused just like a null one.
            new PlaceSearchRequestImpl().search("", MITTE);
            fail();
        } catch (IllegalArgumentException e) {
        }
    }

    @Test
    public void refusesAreaOutOfRange() throws Exception {
        try {
            // Latitude 95 is beyond 90, so this box is refused.
            new GeocodeRequestImpl().geocode("Berlin", new GeoBoundingBox(coord(95, 13), coord(52, 14)));
            fail();
        } catch (IllegalArgumentException e) {
        }
        try {
            // Longitude 190 is beyond 180, so this circle is refused.
            new PlaceSearchRequestImpl().search("tea", new GeoBoundingCircle(coord(39.9, 190), 500));
            fail();
        } catch (IllegalArgumentException e) {
        }
    }

    @Test
    public void httpErrorReachesListener() throws Exception {
        // The reverse-geocode handler answers HTTP 500, so the listener must get an error rather
        // than a completion.
        LocalServer.register("loc.desktop.maps.svc.ovi.com", "/reversegeocode", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                LocalServer.send(ex, 500, "text/plain", new byte[0]);
            }
        });
        try {
            Waiter w = new Waiter();
            new ReverseGeocodeRequestImpl().reverseGeocode(coord(52.5, 13.4), w);
            // await returns null here because only error is set; the latch is still counted down.
            w.await();
            // An HTTP failure is expected to arrive as a ServiceError with code 2.
            assertEquals(2, ((ServiceError) w.error).getCode());
        } finally {
            Search.register();
        }
    }

    @Test
    public void serviceErrorsFailTheSearch() throws Exception {
        // The HTTP status is 200 but the errors list is not empty, so the search must still fail,
        // with the error text in the message.
        LocalServer.register("where.desktop.mos.svc.ovi.com", "/json", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                LocalServer.send(ex, 200, "application/json",
                        "{\"errors\":[\"quota exceeded\"],\"results\":[]}".getBytes("UTF-8"));
            }
        });
        try {
            new PlaceSearchRequestImpl().search("tea", MITTE);
            fail();
        } catch (ServiceError e) {
            assertTrue(e.getMessage().indexOf("quota exceeded") >= 0);
        } finally {
            // Restores the usual search handlers whether or not the asserts passed.
            Search.register();
        }
    }

    @Test
    public void refusesSecondCallWhileRunning() throws Exception {
        // Holds geocode requests, so the listener call below stays running.
        CountDownLatch release = RequestWaiter.hold("loc.desktop.maps.svc.ovi.com", "/geocode");
        GeocodeRequestImpl r = new GeocodeRequestImpl();
        r.geocode("Berlin", null, new Waiter());
        try {
            // The second call on the busy object must be refused rather than queued.
            r.geocode("Berlin", null);
            fail();
        } catch (IllegalStateException e) {
        } finally {
            // Releases the held request, which then ends with a 503, before the usual handlers are
            // registered again.
            release.countDown();
            Search.register();
        }
    }
}
