/*
 * Runs discover, suggestion, place-detail and media-page requests against a local HTTP server that
 * serves fixed place data, checking both the blocking calls and the listener calls. Every test
 * first sets the app ID and token. Listener results go into one Waiter, which records them through
 * RequestWaiter and is read with await, so a missing callback fails the test after ten seconds.
 * Tests that swap a server handler call Places.register() in a finally block, so later tests see
 * the usual data again.
 */
package places;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.maps.Emulator;
import com.nokia.maps.common.ApplicationContext;
import com.nokia.maps.common.GeoArea;
import com.nokia.maps.common.GeoBoundingBox;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.common.ServiceError;
import com.nokia.places.Category;
import com.nokia.places.Place;
import com.nokia.places.ResultPage;
import com.nokia.places.media.EditorialPage;
import com.nokia.places.media.ImagePage;
import com.nokia.places.media.ReviewPage;
import com.nokia.places.media.request.EditorialPageRequest;
import com.nokia.places.media.request.EditorialPageRequestListener;
import com.nokia.places.media.request.ImagePageRequest;
import com.nokia.places.media.request.ImagePageRequestListener;
import com.nokia.places.media.request.ReviewPageRequest;
import com.nokia.places.media.request.ReviewPageRequestListener;
import com.nokia.places.request.PlaceRequest;
import com.nokia.places.request.PlaceRequestListener;
import com.nokia.places.request.ResultPageRequest;
import com.nokia.places.request.ResultPageRequestListener;
import com.nokia.places.request.SuggestionRequest;
import com.nokia.places.request.SuggestionRequestListener;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import localserver.LocalServer;
import localserver.Places;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Discover, suggestions, place details and media pages against the local server's places.txt. */
public class PlacesTest {

    /** Central Berlin: holds P01, P02, P03 and P05 of places.txt. */
    private static final GeoArea MITTE = new GeoBoundingBox(coord(52.53, 13.36), coord(52.51, 13.40));

    /**
     * Runs once for the class, before the first test and before any per-test setup.
     */
    @BeforeClass
    public static void startEmulator() {
        Emulator.display();
    }

    /**
     * Runs before each test, so a test that changes the app ID or token cannot leak that change
     * into the next one.
     */
    @Before
    public void credentials() {
        ApplicationContext.getInstance().setAppID("app1");
        ApplicationContext.getInstance().setToken("token1");
    }

    /**
     * The third argument is NaN, so the tests give only latitude and longitude.
     */
    private static GeoCoordinate coord(double lat, double lon) {
        return new GeoCoordinate(lat, lon, Float.NaN);
    }

    /**
     * Keeps the order of the places, so a whole page can be checked with one assertArrayEquals; an
     * empty array gives an empty array.
     */
    private static String[] names(Place[] places) {
        String[] names = new String[places.length];
        for (int i = 0; i < places.length; i++) {
            names[i] = places[i].getName();
        }
        return names;
    }

    /** The listener of every request here. */
    private static class Waiter extends RequestWaiter implements ResultPageRequestListener, SuggestionRequestListener,
            PlaceRequestListener, ReviewPageRequestListener, ImagePageRequestListener,
            EditorialPageRequestListener {
        /**
         * Each listener type gets both callbacks: a completion stores its result and an error
         * stores the Throwable, and either one counts down the latch that await waits on.
         */
        public void onRequestComplete(ResultPageRequest r, ResultPage p) { complete(p); }
        public void onRequestError(ResultPageRequest r, Throwable t) { error(t); }
        public void onRequestComplete(SuggestionRequest r, String[] s) { complete(s); }
        public void onRequestError(SuggestionRequest r, Throwable t) { error(t); }
        public void onRequestComplete(PlaceRequest r, Place p) { complete(p); }
        public void onRequestError(PlaceRequest r, Throwable t) { error(t); }
        public void onRequestComplete(ReviewPageRequest r, ReviewPage p) { complete(p); }
        public void onRequestError(ReviewPageRequest r, Throwable t) { error(t); }
        public void onRequestComplete(ImagePageRequest r, ImagePage p) { complete(p); }
        public void onRequestError(ImagePageRequest r, Throwable t) { error(t); }
        public void onRequestComplete(EditorialPageRequest r, EditorialPage p) { complete(p); }
        public void onRequestError(EditorialPageRequest r, Throwable t) { error(t); }
    }

    @Test
    public void searchesNearCoordinateAndInArea() throws Exception {
        // This blocking call returns only when the page has arrived.
        ResultPage page = new DiscoverRequest().search("café", coord(52.52, 13.39));
        assertArrayEquals(new String[] {"Café Lindenblatt", "Café am Kanal"}, names(page.getItems()));
        Place p = page.getItems()[0];
        assertEquals("P01", p.getPid());
        // The 1e-9 tolerance means the display longitude must come through exactly as in the data.
        assertEquals(13.3889, p.getLocations()[0].getDisplayPosition().getLongitude(), 1e-9);
        // Both matches are on this page, so hasNext must be false.
        assertFalse(page.hasNext());

        Waiter w = new Waiter();
        // With the MITTE box only Café Lindenblatt is expected, so the other café has to fall
        // outside the box.
        new DiscoverRequest().search("café", MITTE, w);
        assertArrayEquals(new String[] {"Café Lindenblatt"}, names(((ResultPage) w.await()).getItems()));
    }

    @Test
    public void exploresHereAndAround() throws Exception {
        DiscoverRequest r = new DiscoverRequest();
        // Categories can be given as Category objects, as here, or as plain strings, as in here()
        // below.
        Category[] sights = {new Category("eat-drink"), new Category("sights-museums")};
        assertArrayEquals(new String[] {"Brandenburger Tor", "Café Lindenblatt"},
                names(r.explore(sights, MITTE).getItems()));
        ResultPage here = r.here(new String[] {"coffee-tea", "accommodation"},
                coord(52.517, 13.3889), "gps", 400);
        assertArrayEquals(new String[] {"Café Lindenblatt", "Hotel Spreeblick"}, names(here.getItems()));

        Waiter w = new Waiter();
        // From central London the expected order is London, Berlin, Helsinki, then Beijing, which
        // matches increasing distance from the point.
        r.around(new String[] {"transport"}, coord(51.51, -0.12), w);
        assertArrayEquals(new String[] {"Kings Cross Station", "Berlin Hauptbahnhof",
            "Helsinki Central Station", "Beijing Railway Station"}, names(((ResultPage) w.await()).getItems()));
    }

    /** The next link keeps the page size; the headers keep the area. */
    @Test
    public void fetchesNextPage() throws Exception {
        // With a RequestConfig of 1, the asserts expect one item per page, so the two MITTE
        // matches are split across two pages.
        ResultPage first = new DiscoverRequest(new RequestConfig(1))
                .explore(new String[] {"eat-drink", "sights-museums"}, MITTE);
        assertArrayEquals(new String[] {"Brandenburger Tor"}, names(first.getItems()));
        assertTrue(first.hasNext());
        // Fetches the next page synchronously; the listener call below fetches that same page
        // again, so a page can be followed more than once.
        ResultPage second = first.getNext();
        assertArrayEquals(new String[] {"Café Lindenblatt"}, names(second.getItems()));
        assertFalse(second.hasNext());

        Waiter w = new Waiter();
        first.getNext(w);
        assertArrayEquals(new String[] {"Café Lindenblatt"}, names(((ResultPage) w.await()).getItems()));

        // A later call on the same object, in another area, leaves a page's next page in its own.
        DiscoverRequest r = new DiscoverRequest(new RequestConfig(3));
        // This box spans 52.49 to 55 N and 13.3 to 13.43 E; with three items per page, the fourth
        // match, Café am Kanal, is expected alone on the next page.
        ResultPage berlin = r.explore(new Category[] {new Category("eat-drink"), new Category("shopping")},
                new GeoBoundingBox(coord(52.55, 13.3), coord(52.49, 13.43)));
        // This explore uses the same object but a box near Helsinki, and it runs before berlin's
        // next page is fetched.
        r.explore(new Category[] {new Category("coffee-tea")}, new GeoBoundingBox(coord(60.2, 24.9), coord(60.1, 25.0)));
        assertArrayEquals(new String[] {"Café am Kanal"}, names(berlin.getNext().getItems()));
    }

    @Test
    public void getsSuggestions() throws Exception {
        // Suggestions come back as plain strings; from this point, south-east of the earlier
        // search, Café am Kanal is expected first.
        assertArrayEquals(new String[] {"Café am Kanal", "Café Lindenblatt"},
                new SuggestRequest().getSuggestions("caf", coord(52.49, 13.42)));
        Waiter w = new Waiter();
        new SuggestRequest().getSuggestions("station", coord(60.17, 24.94), w);
        assertEquals("Helsinki Central Station", ((String[]) w.await())[0]);

        // A follow-up started from the completion callback runs on the same object.
        final SuggestRequest r = new SuggestRequest();
        final Waiter next = new Waiter();
        // This anonymous Waiter overrides only the completion, so its own latch is never counted
        // down and the test waits on next instead.
        r.getSuggestions("caf", coord(52.49, 13.42), new Waiter() {
            public void onRequestComplete(SuggestionRequest q, String[] s) {
                // A new request started inside the callback works only if r already counts as free
                // when its listener runs; otherwise it would throw IllegalStateException, as in
                // refusesSecondCallWhileRunning.
                r.getSuggestions("station", coord(60.17, 24.94), next);
            }
        });
        assertEquals("Helsinki Central Station", ((String[]) next.await())[0]);
    }

    @Test
    public void getsPlace() throws Exception {
        // Categories, street and contact URL must all be parsed from the single place response.
        Place p = new PlaceRequestImpl().getPlace("P01");
        assertEquals("Café Lindenblatt", p.getName());
        assertArrayEquals(new String[] {"coffee-tea", "eat-drink"}, p.getCategories());
        assertEquals("Unter den Linden", p.getLocations()[0].getAddress().getStreet());
        assertEquals("http://example.com/lindenblatt", p.getContact().getUrl());

        Waiter w = new Waiter();
        new PlaceRequestImpl().getPlace("P09", w);
        assertEquals("WC1B 3DG", ((Place) w.await()).getLocations()[0].getAddress().getPostalCode());

        // An area cleared to null sends no viewport with the next request.
        final String[] viewport = new String[1];
        // The replacement handler records the viewport header and answers 404, so each getPlace
        // fails with a ServiceError, which the loop ignores.
        LocalServer.register("places.nlp.nokia.com", "/places/v1/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                viewport[0] = ex.getRequestHeaders().getFirst("X-Map-Viewport");
                LocalServer.send(ex, 404, "text/plain", new byte[0]);
            }
        });
        PlaceRequestImpl r = new PlaceRequestImpl();
        r.setArea(MITTE);
        try {
            // The first round sends MITTE and then clears it; the second round must send no
            // viewport, and viewport[0] keeps the header of the last request only.
            for (int i = 0; i < 2; i++) {
                try {
                    r.getPlace("P01");
                } catch (ServiceError e) {
                }
                r.setArea(null);
            }
        } finally {
            // Restores the usual handlers even when a call above throws something other than
            // ServiceError.
            Places.register();
        }
        // Headers.getFirst returns null when the header is absent.
        assertNull(viewport[0]);
    }

    @Test
    public void getsReviewsImagesAndEditorialsWithNextPages() throws Exception {
        // With no RequestConfig, the first page holds five reviews and the next page holds reviews
        // 6 and 7.
        ReviewPage reviews = new ReviewRequest().getReviews("P01");
        assertEquals(5, reviews.getItems().length);
        assertArrayEquals(new String[] {"Review 6 of Café Lindenblatt", "Review 7 of Café Lindenblatt"},
                reviews.getNext().getItems());

        Waiter w = new Waiter();
        new ImagePageRequestImpl().getImages("P01", w);
        ImagePage images = (ImagePage) w.await();
        assertEquals("http://example.com/images/P01/1.jpg", images.getItems()[0]);
        // A latch counts down only once, so each listener call needs a fresh Waiter.
        w = new Waiter();
        images.getNext(w);
        images = (ImagePage) w.await();
        // The second page holds only image 6, so the first page ended at image 5.
        assertArrayEquals(new String[] {"http://example.com/images/P01/6.jpg"}, images.getItems());
        assertFalse(images.hasNext());

        // With a page size of 1, P01's two editorials come one per page.
        EditorialPage editorials = new EditorialPageRequestImpl(new RequestConfig(1)).getEditorials("P01");
        assertArrayEquals(new String[] {"Editorial 1 of Café Lindenblatt"}, editorials.getItems());
        editorials = editorials.getNext();
        assertArrayEquals(new String[] {"Editorial 2 of Café Lindenblatt"}, editorials.getItems());
        assertFalse(editorials.hasNext());
    }

    @Test
    public void unknownPlaceIdFails() throws Exception {
        try {
            // P99 is not in the data, so the call fails with a ServiceError with code 2, the same
            // code the reverse-geocode test gets for an HTTP 500.
            new PlaceRequestImpl().getPlace("P99");
            fail();
        } catch (ServiceError e) {
            assertEquals(2, e.getCode());
        }
    }

    @Test
    public void refusesNoCoordinateAndNoArea() throws Exception {
        try {
            // The casts choose which overload receives the null.
            new DiscoverRequest().search("café", (GeoCoordinate) null);
            fail();
        } catch (IllegalArgumentException e) {
        }
        try {
            new DiscoverRequest().around(new String[] {"transport"}, (GeoArea) null);
            fail();
        } catch (IllegalArgumentException e) {
        }
        // A refused listener call leaves the object free for the corrected call.
        DiscoverRequest r = new DiscoverRequest();
        Waiter w = new Waiter();
        try {
            // A refused call never counts down w, so the same Waiter can take the corrected call's
            // result.
            r.around(new String[] {"transport"}, (GeoArea) null, w);
            fail();
        } catch (IllegalArgumentException e) {
        }
        // If the refused call had left r marked as running, this call would throw
        // IllegalStateException; instead it must return Berlin Hauptbahnhof.
        r.around(new String[] {"transport"}, MITTE, w);
        assertArrayEquals(new String[] {"Berlin Hauptbahnhof"}, names(((ResultPage) w.await()).getItems()));
    }

    @Test
    public void refusesSecondCallWhileRunning() throws Exception {
        // Holds every request under the places path until release is counted down, so the first
        // search is still running when the second one starts.
        CountDownLatch release = RequestWaiter.hold("places.nlp.nokia.com", "/places/v1/");
        DiscoverRequest r = new DiscoverRequest();
        r.search("café", coord(52.52, 13.39), new Waiter());
        try {
            // A blocking call on a busy object must throw IllegalStateException rather than wait
            // its turn.
            r.search("café", coord(52.52, 13.39));
            fail();
        } catch (IllegalStateException e) {
        } finally {
            // Counting down lets the held request end with a 503 and reach its Waiter as an error;
            // the usual handlers are then restored.
            release.countDown();
            Places.register();
        }
    }
}
