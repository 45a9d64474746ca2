package places;

import com.nokia.maps.common.Address;
import com.nokia.maps.common.GeoArea;
import com.nokia.maps.common.Location;
import com.nokia.maps.common.ServiceError;
import com.nokia.maps.core.DataSourceFactory;
import com.nokia.maps.core.JSONPullParser;
import com.nokia.maps.search.GeocodeRequest;
import com.nokia.maps.search.GeocodeRequestListener;

import java.io.IOException;
import java.util.Vector;

/**
 * This class is used to geocode addresses and place names into geographic
 * coordinates. The class supports both synchronous and asynchronous
 * operation; asynchronous results are passed to a
 * {@link GeocodeRequestListener}.
 * <p>
 * The geocoding results are returned as an array of {@link Location} objects
 * as returned from the {@link #geocode(Address, GeoArea)} or
 * {@link #geocode(java.lang.String, com.nokia.maps.common.GeoArea)} method or
 * passed to the listener's
 * {@link GeocodeRequestListener#onRequestComplete(GeocodeRequest, Location[])}
 * method.
 */
public final class GeocodeRequestImpl extends BaseSearchRequest implements GeocodeRequest {
	
    /**
     * Holds the last result. reset clears it before the listener is told, which gets it as an
     * argument; synchronous callers read it straight after doRequest.
     */
    private Location[] m_locations;
    private GeocodeUrl m_query;

    /** Used for asynchronous requests. */
    private GeocodeRequestListener m_listener;
    
    public GeocodeRequestImpl() {
        super();
        reset();
    }

    /**
     * Only an asynchronous call sets m_listener, so synchronous calls never mark the object busy.
     * A null listener also leaves it looking idle.
     */
    private void checkIdle() {
        if (m_listener != null) {
            throw new IllegalStateException(busyMessage);
        }
    }
    
    /**
     * Checks the given GeoArea object.
     */
    private static void validateArea(GeoArea area)
        throws IllegalArgumentException 
    {
        // A null area means no filter. Only a non-null area that is not valid throws.
        if(area != null && !area.isValid()){
            throw new IllegalArgumentException("spatial filter is invalid");
        }
    }
    
    /**
     * Sets the given query location to the current GeocodeUrl.
     * 
     * @param loc the location
     * @param area the area filter
     */
    private void setLocationQuery(String loc, GeoArea area) {
        if (loc == null) {
            throw new IllegalArgumentException("location cannot be null");
        }
        // A new GeocodeUrl per request keeps parameters of an earlier query from carrying over.
        createQuery();
        m_query.setLocation(loc);
        // The area is kept on the request rather than put in the URL. doRequest uses it to filter
        // parsed locations and then clears it.
        setArea(area);
    }
    
    /**
     * Sets the address to the current GeocodeUrl.
     * 
     * @param a the address
     * @param area the area filter
     */
    private void setAddressQuery(Address a, GeoArea area) {
        if (a == null) {
            throw new IllegalArgumentException("address cannot be null");
        }
        createQuery();
        m_query.setAddress(new AddressImpl(a));
        setArea(area);
    }

    //###############################
    // synchronous requests
    /**
     * Executes a synchronous address geocoding request and returns the
     * resulting Locations array. Executing such a request blocks the caller
     * until the operation completes. Possible errors in service response are
     * signalled with <code>ServiceError</code> exception.
     *
     * @param address a (potentially incomplete) specification of the place
     * @param area the filter to use for restricting the results to certain GeoArea
     * @return Array of {@link Location} objects matching the request
     * @throws IOException if geocoding failed
     * @throws ServiceError if service returned an error
     */
    public final synchronized Location[] geocode(Address address, GeoArea area)
            throws IOException, ServiceError {
        // The busy and area checks run before the query is replaced, so a rejected call leaves the
        // previous query as it was.
        checkIdle();
        validateArea(area);
        
        setAddressQuery(address, area);   // creates also a new query
        doRequest();
        return m_locations;
    }

    /** Executes an asynchronous request to geocode the specified address. The
     * associated listener will get the Location object as the result upon
     * request completion.
     *
     * @param address the data that identifies the location
     * @param area area to filter the results
     * @param listener the object implementing the listener interface
     */
    public final synchronized void geocode(Address address, GeoArea area,
                                            GeocodeRequestListener listener) {
        checkIdle();
        validateArea(area);
        setAddressQuery(address, area);
        // The listener is set before the worker starts, so further calls are refused until
        // complete or fail resets it.
        m_listener = listener;
        worker = new RequestThread(this);
        worker.start();
    }//geocode

    /**
     * A converter method for converting
     * the Location objects of package com.nokia.places to the
     * Location objects of package com.nokia.maps.
     *
     * @param locations Array of com.nokia.places.Location objects to convert
     * @return array of com.nokia.maps.common.Location objects
     */
    private static Location[] convertLocations(com.nokia.places.Location[] locations) {
        // A null input gives an empty array rather than null.
        Vector v = new Vector();
        if(locations != null){
            for (int i = 0; i < locations.length; i++) {
                v.addElement(new PlaceLocation(locations[i]));
            }

        }
        com.nokia.maps.common.Location[] r = new com.nokia.maps.common.Location[v.size()];
        v.copyInto(r);
        return r;
    }

    //###############################
    // synchronous requests
    /**
     * Executes a synchronous string geocoding request and returns the
     * resulting Locations array. Executing such a request blocks the caller
     * until the operation completes. Possible errors in service response are
     * signalled with <code>ServiceError</code> exception.
     *
     * @param location a (potentially incomplete) specification of the place
     * @param area the filter to use for restricting the results to certain GeoArea
     * @return Array of {@link Location} objects matching the request
     * @throws IOException if geocoding failed
     * @throws ServiceError if service returned an error
     */
    public final synchronized Location[] geocode(String location, GeoArea area)
            throws IOException, ServiceError {
        checkIdle();
        validateArea(area);
        
        setLocationQuery(location, area);  // creates also a new query
        doRequest();
        return m_locations;
    }

    /** Executes an asynchronous string geocoding request.
     * The associated listener will get the Location object as the result 
     * upon
     * request completion.
     *
     * @param location the data that identifies the location
     * @param area area to filter the results
     * @param listener the object implementing the listener interface
     */
    public final synchronized void geocode(String location, GeoArea area, 
                                           GeocodeRequestListener listener){
        checkIdle();
        validateArea(area);
        setLocationQuery(location, area);
        m_listener = listener;
        worker = new RequestThread(this);
        worker.start();
    }
    
    /**
     * Default settings.
     */
    protected final void reset() {
        m_listener = null;
        m_locations = null;
        // Restoring the default means a setMaxResults value lasts for one asynchronous request
        // only.
        maxResults = 20;    // default
        area = null; // clean-up the GeoArea
    }

    public final void complete(){
        worker = null;
        if (m_listener != null) {
            GeocodeRequestListener listener = m_listener;
            Location[] locations = m_locations;
            // reset runs before the callback, so onRequestComplete may start a new request.
            reset();
            listener.onRequestComplete(this, locations);
        }
    }

    public final void fail(Throwable t){
        worker = null;
        if (m_listener != null) {
            // save listener before clearing
            GeocodeRequestListener listener = m_listener;
            // reset runs before the callback, so onRequestError may start a new request.
            reset(); // for reuse
            listener.onRequestError(this, t);
        }
    }
  
    /**
     * Performs the geocoding.
     * @throws java.io.IOException 
     */
    public final void doRequest() throws IOException, ServiceError {
        // get response from service
        dataSource = DataSourceFactory.createSource();
        try {
            String fullUrl;
            // The default limit of 20 sends no total parameter; any other limit is sent as the end
            // position. Example: maxResults 5 appends &total=5.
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
            // The parser also drops locations outside area and trims to maxResults.
            m_locations = convertLocations(GeocodeResultParser.parseGeocodeResults(json, maxResults, area));
        } finally {
          // Runs after success or failure, so the stream is closed and the area filter never
          // reaches the next request.
          dataSource.close();
          dataSource = null;
          area = null;
        }
    }
    
    /**
     * Creates a new url query object.
     */
    private void createQuery(){
        m_query = new GeocodeUrl();
    }
    
}// GeocodeRequest
