package places;

import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.common.Location;
import com.nokia.maps.common.ServiceError;
import com.nokia.maps.core.DataSourceFactory;
import com.nokia.maps.core.JSONPullParser;
import com.nokia.maps.search.ReverseGeocodeRequest;
import com.nokia.maps.search.ReverseGeocodeRequestListener;

import java.io.IOException;
import java.util.Vector;

/**
 * This class is used to do reverse geocoding for a geographical position,
 * getting the closest address for that position.
 * The class supports both synchronous and asynchronous operation; asynchronous
 * results are passed to a {@link ReverseGeocodeRequestListener}.
 * <p>
 * This is a "reverse" version of {@link GeocodeRequestImpl}.
 * <p>
 * The geocoding results are returned as an array of {@link Location} objects
 * as returned from the {@link #reverseGeocode(GeoCoordinate)} method or
 * passed to the listener.
 */
public final class ReverseGeocodeRequestImpl extends BaseSearchRequest implements ReverseGeocodeRequest {

    private Location[] m_locations;
    private ReverseGeocodeUrl m_query;

    /** Used for asynchronous requests. */
    private ReverseGeocodeRequestListener m_listener;

    public ReverseGeocodeRequestImpl() {
        super();
        reset();
    }
    
    /**
     * Checks the given coordinates.
     * @param gc the coordinate
     * @throws IllegalArgumentException if the coordinate is null
     */
    private static void validateCoordinate(GeoCoordinate gc)
        throws IllegalArgumentException
    {
        // Only null is rejected; coordinate ranges are not checked here.
        if(gc == null){
            throw new IllegalArgumentException("Coordinate cannot be null");
        }
    }

    private void checkIdle() {
        if (m_listener != null) {
            throw new IllegalStateException(busyMessage);
        }
    }
    
    /**
     * Sets the given GeoCoordinate to a new ReverseGeocodeUrl.
     * @param gc the coordinate
     */
    private void setCoordinateQuery(GeoCoordinate gc)
        throws IllegalArgumentException
    {
        // A new URL per request keeps no earlier coordinate in the query.
        m_query = new ReverseGeocodeUrl();
        m_query.setCoordinate(gc);
    }

    public final void complete() {
        worker = null;
        if (m_listener != null) {
            ReverseGeocodeRequestListener listener = m_listener;
            Location[] locations = m_locations;
            // reset runs before the callback, so onRequestComplete may start a new request.
            reset();
            listener.onRequestComplete(this, locations);
        }
    }

    public final void fail(Throwable t) {
        worker = null;
        if (m_listener != null) {
            // save listener before clearing
            ReverseGeocodeRequestListener listener = m_listener;
            // Only the listener is cleared; m_locations and maxResults keep their values, unlike
            // complete, which fully resets.
            m_listener = null; // for reuse
            listener.onRequestError(this, t);
        }
    }

    protected final void reset() {
        m_listener = null;
        m_locations = null;
        maxResults = 20; // default
        area = null; // clean-up the GeoArea
    }

    /**
     *  Executes a synchronous reverse geocoding request and returns the
     *  resulting Locations array. Executing such a request blocks the caller
     *  until the operation completes. Possible errors in service response are
     *  signalled with <code>ServiceError</code> exception.
     * @param gc the location coordinate
     */
    public final synchronized Location[] reverseGeocode(GeoCoordinate gc)
            throws IOException, ServiceError {
        // The checks run before the query is replaced, so a rejected call changes nothing.
        checkIdle();
        validateCoordinate(gc);
        
        setCoordinateQuery(gc);    // creates also a new query
        this.doRequest();
        return m_locations;
    }

    /** Executes an asynchronous reverse geocoding request.
     *  The associated listener will get the Location object as the result 
     *  upon
     *  request completion.
     *
     * @param gc the GeoCoordinate to identify the location
     * @param listener the object implementing the listener interface
     */
    public final synchronized void reverseGeocode(GeoCoordinate gc,
            ReverseGeocodeRequestListener listener) {
        checkIdle();
        validateCoordinate(gc);
        setCoordinateQuery(gc);
        // Setting the listener marks the object busy until complete or fail clears it.
        m_listener = listener;
        worker = new RequestThread(this);
        worker.start();
    }

    public final void doRequest() throws IOException, ServiceError {
        // get response from service
        dataSource = DataSourceFactory.createSource();
        try {
            String fullUrl;
            // The default of 20 sends no total. Any other limit is sent as the end position
            // and is also passed to the parser.
            if (maxResults != 20) {
                // using endPosition
                fullUrl = m_query.urlWithEnd(maxResults);
            } else {
                fullUrl = m_query.toString();
            }
            dataSource.connect(fullUrl);
            // parse results and store them
            // limit the number of items actually read to the needed
            // final capacity
            JSONPullParser json = new JSONPullParser(dataSource.openStream());
            m_locations = convertLocations(GeocodeResultParser.parseGeocodeResults(json, maxResults, null));
        } finally {
            // Runs after success or failure, closing the stream and clearing the area.
            dataSource.close();
            dataSource = null;
            area = null;
        }
    }

    /**
     * A converter method for converting 
     * the Location objects of package com.nokia.places to the 
     * Location objects of package com.nokia.maps.
     * 
     * @param locations Array of com.nokia.places.Location objects to convert
     * @return array of com.nokia.maps.common.Location objects
     */
    private static Location[] convertLocations(com.nokia.places.Location[] locations){
        // The parser result must not be null, since reading length on a null array throws
        // NullPointerException. Entries are wrapped in order.
        Vector v = new Vector();
        for (int i = 0; i < locations.length; i++) {
            v.addElement(new PlaceLocation(locations[i]));
        }
        Location[] r = new Location[v.size()];
        v.copyInto(r);
        return r;
    }
}
