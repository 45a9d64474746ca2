package places;

import com.nokia.maps.common.GeoArea;
import com.nokia.maps.common.Place;
import com.nokia.maps.common.ServiceError;
import com.nokia.maps.core.DataSourceFactory;
import com.nokia.maps.core.JSONPullParser;
import com.nokia.maps.search.PlaceSearchRequest;
import com.nokia.maps.search.PlaceSearchRequestListener;

import java.io.IOException;

/**
 * Searches places by text, by area, or both. Every form requires a valid non-null area, and only
 * one asynchronous search may be pending at a time.
 */
public final class PlaceSearchRequestImpl extends BaseSearchRequest implements PlaceSearchRequest {
    
    private Place[] m_results;
    private PlaceSearchUrl m_URL;
    private PlaceSearchRequestListener m_listener;
    
    public PlaceSearchRequestImpl() {
        super();
        reset();
    }
    
    /**
     * Ensures no request is currently in progress.
     * @exception IllegalStateException if a request has already been issued
     */
    private void checkIdle() {
        if (m_listener != null) {
            throw new IllegalStateException(busyMessage);
        }
    }

    public final void complete() {
        worker = null;
        if (m_listener != null) {
            PlaceSearchRequestListener listener = m_listener;
            Place[] results = m_results;
            // reset runs before the callback, so onRequestComplete may start a new request.
            reset();
            listener.onRequestComplete(this, results);
        }
    }

    public final void fail(Throwable t) {
        worker = null;
        if (m_listener != null) {
            // save listener before clearing
            PlaceSearchRequestListener listener = m_listener;
            // Unlike complete, only the listener is cleared; m_results and maxResults keep their
            // values.
            m_listener = null; // for reuse
            listener.onRequestError(this, t);
        }
    }

    protected final void reset() {
        m_listener = null;
        m_results  = null;
        maxResults = 20;
        area = null; // clean-up the GeoArea
    }
    
    /**
     * The area is stored first and a new URL built. The area is written into the URL only later,
     * in doRequest.
     */
    private void prepareUrl(GeoArea spatialFilter, String[] categories) {
        setArea(spatialFilter);
        createUrl();
        m_URL.prepare(categories);
    }
    
    /**
     * Configures the request according to parameters.
     */
    private void setQueryAndArea(String searchText, String[] categories, GeoArea spatialFilter) {
        setArea(spatialFilter);
        createUrl();
        m_URL.setQuery(searchText);
        m_URL.prepare(categories);
    }
    
    private void setAreaAndQuery(GeoArea spatialFilter, String searchText) {
        setArea(spatialFilter);
        createUrl();
        m_URL.setQuery(searchText);
    }

    public final synchronized Place[] search(
                                String[] categories, GeoArea spatialFilter) 
            throws IOException, ServiceError {
        // assertions
        checkIdle();
        validateArea(spatialFilter);
        prepareUrl(spatialFilter, categories);
        // process results
        doRequest();
        return m_results;
    }

    public final synchronized void search(String[] categories, GeoArea spatialFilter, 
                                                 PlaceSearchRequestListener listener){
        checkIdle();
        // checks
        validateArea(spatialFilter);
        // URL settings
        prepareUrl(spatialFilter, categories);
        // Setting the listener before starting the worker marks the object busy until complete or
        // fail clears it.
        m_listener = listener;
        worker = new RequestThread(this);
        worker.start();
    }
    
    public final synchronized Place[] search(
                                 String searchText, String[] categories, GeoArea spatialFilter) 
            throws IOException, ServiceError {
        // assert
        checkIdle();
        validateArea(spatialFilter);
        validateQuery(searchText);
        setQueryAndArea(searchText, categories, spatialFilter);
        doRequest();
        return m_results;
    }

    public final synchronized void search(String searchText, String[] categories, 
            GeoArea spatialFilter, PlaceSearchRequestListener listener){
        // assertions
        checkIdle();
        validateArea(spatialFilter);
        validateQuery(searchText);
        
        setQueryAndArea(searchText, categories, spatialFilter);
        m_listener = listener;
        worker = new RequestThread(this);
        worker.start();
    }

    /**
     * Executes a synchronous full text search request and returns an array
     * of Place objects matching the query. Executing such a request
     * blocks the caller until the operation completes.
     * <p>
     * Possible errors in service response are signalled with
     * <code>ServiceError</code> exception.
     * <p>
     * The search is limited to a certain area by specifying an area. Such
     * a spatial constraint is MANDATORY.
     * <p>
     *
     * @param searchText text enclosing the search term
     * @param spatialFilter spatial constraint for limiting the search
     * to a specified area
     * @return Array of {@link Place} objects matching the request
     * @throws IOException if resolving the request failed
     * @throws ServiceError if the service responded with an error
     */
    public final synchronized Place[] search(String searchText, GeoArea spatialFilter) 
        throws IOException, ServiceError 
    {
        // assert
        checkIdle();
        validateArea(spatialFilter);
        validateQuery(searchText);
        
        setAreaAndQuery(spatialFilter, searchText);
        doRequest();
        return m_results;
    }

    public final synchronized void search(String searchText, GeoArea spatialFilter, 
                                                 PlaceSearchRequestListener listener){
        checkIdle();
        validateArea(spatialFilter);
        validateQuery(searchText);
        
        setAreaAndQuery(spatialFilter, searchText);
        m_listener = listener;
        worker = new RequestThread(this);
        worker.start();
    }

    /**
     * Checks the given GeoArea for the proper preconditions.
     */
    private static void validateArea(GeoArea spatialFilter) {
        // Unlike geocoding, a null area is rejected here.
        if (spatialFilter == null || !spatialFilter.isValid()) {
            throw new IllegalArgumentException(
                    "spatialFilter may NOT be null, nor invalid.");
        }
    }
    
    /**
     * Checks the given searchText.
     * @param searchText the text to check
     */
    private static void validateQuery(String searchText){
        // Empty text is rejected as well as null. Whitespace-only text passes.
        if (searchText == null || 0 == searchText.length()) {
            throw new IllegalArgumentException(
                    "searchText may NOT be null nor zero length.");
        }
    }

    public final void doRequest() throws IOException, ServiceError {
        // get response from service
        dataSource = DataSourceFactory.createSource();
        try {
            // The stored area becomes URL parameters here. An area that is neither box nor circle
            // throws before any connection is made.
            m_URL.setArea(area);
            String fullUrl;
            // A to parameter is always sent, 20 by default. Example: maxResults 50 gives &to=50.
            if (maxResults != 20) {
                // using endPosition
                fullUrl = m_URL.urlWithEnd(maxResults);
            } else {
                // using endPosition has a default value
                fullUrl = m_URL.urlWithEnd(20);
            }
            dataSource.connect(fullUrl);
            // parse results and store them
            JSONPullParser json = new JSONPullParser(dataSource.openStream());
            // An errors list in the response makes the parser throw ServiceError.
            m_results = PlaceSearchParser.parseSearchResults(json);
        } finally {
            // Closes the stream and clears the area whether or not parsing succeeded.
            dataSource.close();
            dataSource = null;
            area = null;
        }
    }
    
    /**
     * Creates a new url query object.
     */
    private void createUrl(){
        m_URL = new PlaceSearchUrl();
    }
}
