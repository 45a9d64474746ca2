/*
 * Runs place discovery requests: free-text search, category-based explore, here and around
 * queries, and fetching a page from a URL given as text. Each can run blocking or on a
 * RequestThread with a listener. Every public entry method builds a DiscoverUrl into the request
 * field and adds query text or a comma-joined category list. It then either calls doRequest and
 * returns result, or stores the listener and starts a worker. doRequest parses the response into
 * result and attaches the headers field; complete and fail clear the worker and report to a
 * listener when one is set. A non-null listener marks the instance busy.
 */
package places;

import com.nokia.maps.common.GeoArea;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.common.ServiceError;
import com.nokia.maps.core.DataSourceFactory;
import com.nokia.maps.core.Log;
import com.nokia.places.Category;
import com.nokia.places.ResultPage;
import com.nokia.places.request.ResultPageRequest;
import com.nokia.places.request.ResultPageRequestListener;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Worker, headers, settings, dataSource and busyMessage are shared through BaseRequest. The entry
 * methods are synchronized on this instance, while complete and fail are not.
 */
public final class DiscoverRequest
    extends BaseRequest
    implements ResultPageRequest
{

    /**
     * Page from the latest successful parse, returned by the blocking methods. If a parse throws,
     * the assignment never runs, so the previous value stays.
     */
    private ResultPageImpl result;
    /**
     * Non-null only from the start of an asynchronous call until complete or fail clears it.
     * ensureNotPending treats it as the busy flag.
     */
    private ResultPageRequestListener listener;

    /**
     * URL built by the current call and read by doRequest. Each entry method replaces it before
     * the request runs.
     */
    private DiscoverUrl request;

    /**
     * Takes its configuration from BaseRequest's no-argument constructor; reset leaves the new
     * instance idle.
     */
    public DiscoverRequest()
    {
        super();
        reset();
    }

    /**
     * Same as the default constructor but with a caller-supplied RequestConfig.
     */
    public DiscoverRequest(RequestConfig requestconfig)
    {
        super(requestconfig);
        reset();
    }

    /**
     * Throws IllegalStateException with busyMessage while an asynchronous call is pending.
     * Blocking calls never set listener, so they never make the instance busy.
     */
    private void ensureNotPending()
    {
        if(listener != null)
            throw new IllegalStateException(busyMessage);
    }

    /**
     * Clears the worker. When a listener is present, reset clears both listener and result and the
     * listener then receives the result, so onRequestComplete may start a new request on this
     * instance. Blocking calls have no listener, so result is kept for the caller to return.
     */
    public final void complete()
    {
        worker = null;
        if(listener != null)
        {
            // Listener and result go into locals first because reset nulls both fields before the
            // callback runs.
            ResultPageRequestListener resultpagerequestlistener = listener;
            ResultPageImpl resultpageimpl = result;
            reset();
            resultpagerequestlistener.onRequestComplete(this, resultpageimpl);
        }
    }

    /**
     * Unlike complete, this clears only the listener and leaves result as it was. The listener is
     * cleared before onRequestError, so the handler may start another call on this instance. With
     * no listener set, this method reports the throwable nowhere.
     */
    public final void fail(Throwable throwable)
    {
        worker = null;
        if(listener != null)
        {
            ResultPageRequestListener resultpagerequestlistener = listener;
            listener = null;
            resultpagerequestlistener.onRequestError(this, throwable);
        }
    }

    /**
     * Delegates with cgen null and uncertainty -1, which makes appendLocation add only the bare
     * pair. For example, 1.0,2.0 gives at=1.0,2.0.
     */
    public final synchronized ResultPage search(String searchText, GeoCoordinate geocoordinate)
        throws IOException, ServiceError
    {
        return search(searchText, geocoordinate, null, -1);
    }

    /**
     * Validation runs before the URL is built, so a missing coordinate or empty text throws
     * IllegalArgumentException before request is touched. The text is sent as the q parameter of
     * discover/search.
     */
    public final synchronized ResultPage search(String searchText, GeoCoordinate geocoordinate, String cgen, int uncertainty)
        throws IOException, ServiceError
    {
        ensureNotPending();
        validateArgs(geocoordinate, null, searchText);
        request = buildDiscoverUrl("discover/search", geocoordinate, cgen, uncertainty, null);
        setQuery(searchText);
        doRequest();
        return result;
    }

    /**
     * validateArgs rejects a null area or one whose isValid is false. buildDiscoverUrl then stores
     * the area through setArea instead of adding an at parameter.
     */
    public final synchronized ResultPage search(String searchText, GeoArea geoarea)
        throws IOException, ServiceError
    {
        ensureNotPending();
        validateArgs(null, geoarea, searchText);
        request = buildDiscoverUrl("discover/search", null, null, -1, geoarea);
        setQuery(searchText);
        doRequest();
        return result;
    }

    public final synchronized void search(String searchText, GeoCoordinate geocoordinate, ResultPageRequestListener resultpagerequestlistener)
    {
        search(searchText, geocoordinate, null, -1, resultpagerequestlistener);
    }

    /**
     * Builds the same URL as the blocking form. The listener is stored before the worker starts,
     * so ensureNotPending sees the busy state and complete finds the listener to notify.
     */
    public final synchronized void search(String searchText, GeoCoordinate geocoordinate, String cgen, int uncertainty, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        validateArgs(geocoordinate, null, searchText);
        request = buildDiscoverUrl("discover/search", geocoordinate, cgen, uncertainty, null);
        setQuery(searchText);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    /**
     * Here validation runs before the busy check, so bad arguments throw IllegalArgumentException
     * even while another call is pending.
     */
    public final synchronized void search(String searchText, GeoArea geoarea, ResultPageRequestListener resultpagerequestlistener)
    {
        validateArgs(null, geoarea, searchText);
        ensureNotPending();
        request = buildDiscoverUrl("discover/search", null, null, -1, geoarea);
        setQuery(searchText);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    /**
     * explore, here and around do not call validateArgs. Their only spatial check is
     * buildDiscoverUrl's rule that the coordinate or the area be non-null, and the area's isValid
     * is not consulted.
     */
    public final synchronized ResultPage explore(Category categories[], GeoCoordinate geocoordinate)
        throws IOException, ServiceError
    {
        return explore(categories, geocoordinate, null, -1);
    }

    /**
     * Builds discover/explore. A null or empty categories array adds no cat parameter, so the
     * request carries only the location.
     */
    public final synchronized ResultPage explore(Category categories[], GeoCoordinate geocoordinate, String cgen, int uncertainty)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/explore", geocoordinate, cgen, uncertainty, null);
        setCategories(categories);
        doRequest();
        return result;
    }

    public final synchronized ResultPage explore(Category categories[], GeoArea geoarea)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/explore", null, null, -1, geoarea);
        setCategories(categories);
        doRequest();
        return result;
    }

    public final synchronized void explore(Category categories[], GeoCoordinate geocoordinate, ResultPageRequestListener resultpagerequestlistener)
    {
        explore(categories, geocoordinate, null, -1, resultpagerequestlistener);
    }

    /**
     * Asynchronous form: the page reaches the listener through complete, or the error through
     * fail.
     */
    public final synchronized void explore(Category categories[], GeoCoordinate geocoordinate, String cgen, int uncertainty, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/explore", geocoordinate, cgen, uncertainty, null);
        setCategories(categories);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    public final synchronized void explore(Category categories[], GeoArea geoarea, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/explore", null, null, -1, geoarea);
        setCategories(categories);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    /**
     * The String overloads join the names themselves instead of Category ids. For example,
     * {"a","b"} gives cat=a,b.
     */
    public final synchronized ResultPage explore(String categoryNames[], GeoCoordinate geocoordinate)
        throws IOException, ServiceError
    {
        return explore(categoryNames, geocoordinate, null, -1);
    }

    public final synchronized ResultPage explore(String categoryNames[], GeoCoordinate geocoordinate, String cgen, int uncertainty)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/explore", geocoordinate, cgen, uncertainty, null);
        setCategoryNames(categoryNames);
        doRequest();
        return result;
    }

    public final synchronized ResultPage explore(String categoryNames[], GeoArea geoarea)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/explore", null, null, -1, geoarea);
        setCategoryNames(categoryNames);
        doRequest();
        return result;
    }

    public final synchronized void explore(String categoryNames[], GeoCoordinate geocoordinate, ResultPageRequestListener resultpagerequestlistener)
    {
        explore(categoryNames, geocoordinate, null, -1, resultpagerequestlistener);
    }

    public final synchronized void explore(String categoryNames[], GeoCoordinate geocoordinate, String cgen, int uncertainty, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/explore", geocoordinate, cgen, uncertainty, null);
        setCategoryNames(categoryNames);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    public final synchronized void explore(String categoryNames[], GeoArea geoarea, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/explore", null, null, -1, geoarea);
        setCategoryNames(categoryNames);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    /**
     * Same flow as explore, against discover/here.
     */
    public final synchronized ResultPage here(Category categories[], GeoCoordinate geocoordinate)
        throws IOException, ServiceError
    {
        return here(categories, geocoordinate, null, -1);
    }

    public final synchronized ResultPage here(Category categories[], GeoCoordinate geocoordinate, String cgen, int uncertainty)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/here", geocoordinate, cgen, uncertainty, null);
        setCategories(categories);
        doRequest();
        return result;
    }

    public final synchronized ResultPage here(Category categories[], GeoArea geoarea)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/here", null, null, -1, geoarea);
        setCategories(categories);
        doRequest();
        return result;
    }

    public final synchronized void here(Category categories[], GeoCoordinate geocoordinate, ResultPageRequestListener resultpagerequestlistener)
    {
        here(categories, geocoordinate, null, -1, resultpagerequestlistener);
    }

    /**
     * Same asynchronous pattern: the listener is set, then a new worker starts on this instance.
     */
    public final synchronized void here(Category categories[], GeoCoordinate geocoordinate, String cgen, int uncertainty, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/here", geocoordinate, cgen, uncertainty, null);
        setCategories(categories);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    public final synchronized void here(Category categories[], GeoArea geoarea, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/here", null, null, -1, geoarea);
        setCategories(categories);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    public final synchronized ResultPage here(String categoryNames[], GeoCoordinate geocoordinate)
        throws IOException, ServiceError
    {
        return here(categoryNames, geocoordinate, null, -1);
    }

    public final synchronized ResultPage here(String categoryNames[], GeoCoordinate geocoordinate, String cgen, int uncertainty)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/here", geocoordinate, cgen, uncertainty, null);
        setCategoryNames(categoryNames);
        doRequest();
        return result;
    }

    public final synchronized ResultPage here(String categoryNames[], GeoArea geoarea)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/here", null, null, -1, geoarea);
        setCategoryNames(categoryNames);
        doRequest();
        return result;
    }

    public final synchronized void here(String categoryNames[], GeoCoordinate geocoordinate, ResultPageRequestListener resultpagerequestlistener)
    {
        here(categoryNames, geocoordinate, null, -1, resultpagerequestlistener);
    }

    public final synchronized void here(String categoryNames[], GeoCoordinate geocoordinate, String cgen, int uncertainty, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/here", geocoordinate, cgen, uncertainty, null);
        setCategoryNames(categoryNames);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    public final synchronized void here(String categoryNames[], GeoArea geoarea, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/here", null, null, -1, geoarea);
        setCategoryNames(categoryNames);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    /**
     * Same flow as explore, against discover/around.
     */
    public final synchronized ResultPage around(Category categories[], GeoCoordinate geocoordinate)
        throws IOException, ServiceError
    {
        return around(categories, geocoordinate, null, -1);
    }

    public final synchronized ResultPage around(Category categories[], GeoCoordinate geocoordinate, String cgen, int uncertainty)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/around", geocoordinate, cgen, uncertainty, null);
        setCategories(categories);
        doRequest();
        return result;
    }

    public final synchronized ResultPage around(Category categories[], GeoArea geoarea)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/around", null, null, -1, geoarea);
        setCategories(categories);
        doRequest();
        return result;
    }

    public final synchronized void around(Category categories[], GeoCoordinate geocoordinate, ResultPageRequestListener resultpagerequestlistener)
    {
        around(categories, geocoordinate, null, -1, resultpagerequestlistener);
    }

    public final synchronized void around(Category categories[], GeoCoordinate geocoordinate, String cgen, int uncertainty, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/around", geocoordinate, cgen, uncertainty, null);
        setCategories(categories);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    public final synchronized void around(Category categories[], GeoArea geoarea, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/around", null, null, -1, geoarea);
        setCategories(categories);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    /**
     * Name-based variant of around; the names are joined by setCategoryNames.
     */
    public final synchronized ResultPage around(String categoryNames[], GeoCoordinate geocoordinate)
        throws IOException, ServiceError
    {
        return around(categoryNames, geocoordinate, null, -1);
    }

    public final synchronized ResultPage around(String categoryNames[], GeoCoordinate geocoordinate, String cgen, int uncertainty)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/around", geocoordinate, cgen, uncertainty, null);
        setCategoryNames(categoryNames);
        doRequest();
        return result;
    }

    public final synchronized ResultPage around(String categoryNames[], GeoArea geoarea)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/around", null, null, -1, geoarea);
        setCategoryNames(categoryNames);
        doRequest();
        return result;
    }

    public final synchronized void around(String categoryNames[], GeoCoordinate geocoordinate, ResultPageRequestListener resultpagerequestlistener)
    {
        around(categoryNames, geocoordinate, null, -1, resultpagerequestlistener);
    }

    public final synchronized void around(String categoryNames[], GeoCoordinate geocoordinate, String cgen, int uncertainty, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/around", geocoordinate, cgen, uncertainty, null);
        setCategoryNames(categoryNames);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    /**
     * Last area-based asynchronous variant. setArea carries the area, and no at parameter is
     * added.
     */
    public final synchronized void around(String categoryNames[], GeoArea geoarea, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/around", null, null, -1, geoarea);
        setCategoryNames(categoryNames);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    /**
     * Sends a ready-made URL. TextDiscoverUrl's toString yields the given text plus the NLP
     * parameter. requestHeaders replaces headers, so doRequest attaches the caller's table to the
     * page. This path sets neither a location nor an area.
     */
    public final synchronized ResultPage fetchWithParams(String url, Hashtable requestHeaders)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = new TextDiscoverUrl(url);
        headers = requestHeaders;
        doRequest();
        return result;
    }

    /**
     * Asynchronous form of fetchWithParams; the page reaches the listener through complete.
     */
    public final synchronized void fetchWithParamsAsync(String url, Hashtable requestHeaders, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = new TextDiscoverUrl(url);
        headers = requestHeaders;
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    /**
     * A coordinate takes precedence over an area. With a coordinate, the area is cleared so a
     * previous call's area does not carry over. For example, 52.5,13.4 with cgen "gps" and
     * uncertainty 100 gives at=52.5,13.4;cgen=gps;u=100. Each call sends a new header table, which
     * its page keeps for the next page, so a later call's viewport reaches neither.
     */
    private DiscoverUrl buildDiscoverUrl(String path, GeoCoordinate geocoordinate, String cgen, int uncertainty, GeoArea geoarea)
    {
        DiscoverUrl url = new DiscoverUrl(path);
        if(geocoordinate != null)
        {
            url.appendLocation(geocoordinate, cgen, uncertainty);
            setArea(null);
        } else
        if(geoarea != null)
            setArea(geoarea);
        else
            throw new IllegalArgumentException("either coordinate or area must be specified.");
        headers = new Hashtable();
        return url;
    }

    /**
     * Runs whatever URL the request field holds, so an entry method must have set request first.
     * Blocking entry methods call it directly.
     */
    public final void doRequest()
        throws IOException, ServiceError
    {
        Log.log(132, "doRequest: " + request);
        // The parser is built with the text format taken from settings.
        ResultPageParser resultpageparser = new ResultPageParser(settings.getTextFormat());
        // A new data source is created for each call. The finally block closes it and nulls the
        // field even if opening or parsing throws.
        dataSource = DataSourceFactory.createSource();
        try
        {
            result = resultpageparser.parse(openJsonParserWithViewport(request));
            // Attaches headers as the field stands now: either the new table from buildDiscoverUrl
            // or the caller's table from the fetch methods.
            result.setHeaders(headers);
        }
        finally
        {
            dataSource.close();
            dataSource = null;
        }
    }

    /**
     * Checks the spatial filter before the text, so when both are missing the spatial message
     * wins. For example, (null, null, "") throws "spatialFilter may NOT be null". A non-null
     * coordinate passes whatever the area is.
     */
    private static void validateArgs(GeoCoordinate geocoordinate, GeoArea geoarea, String searchText)
    {
        if(geocoordinate == null && (geoarea == null || !geoarea.isValid()))
            throw new IllegalArgumentException("spatialFilter may NOT be null, nor invalid.");
        else
        if(searchText == null || 0 == searchText.length())
            throw new IllegalArgumentException("searchText may NOT be null nor zero length.");
    }

    /**
     * Returns the instance to idle. It is called from both constructors and from complete when a
     * listener is present.
     */
    protected final void reset()
    {
        listener = null;
        result = null;
    }

    /**
     * In the search paths the guard never skips anything, because validateArgs has already
     * rejected null and empty text. The text goes through appendQuery, while categories go through
     * appendUnencodedQuery.
     */
    private void setQuery(String searchText)
    {
        if(searchText != null && !searchText.equals(""))
            request.appendText(searchText);
    }

    /**
     * Joins category ids with commas and no trailing separator: ids a, b, c give a,b,c, sent as
     * cat. A null or empty array adds nothing. A null element throws NullPointerException at
     * getId.
     */
    private void setCategories(Category categories[])
    {
        StringBuffer ids = new StringBuffer();
        if(categories != null && categories.length > 0)
        {
            for(int i = 0; i < categories.length; i++)
            {
                ids.append(categories[i].getId());
                ids.append(i < categories.length - 1 ? "," : "");
            }

            request.appendCategory(ids.toString());
        }
    }

    /**
     * Same joining as setCategories, but with the raw strings. StringBuffer.append writes the text
     * null for a null element.
     */
    private void setCategoryNames(String categoryNames[])
    {
        StringBuffer ids = new StringBuffer();
        if(categoryNames != null && categoryNames.length > 0)
        {
            for(int i = 0; i < categoryNames.length; i++)
            {
                ids.append(categoryNames[i]);
                ids.append(i < categoryNames.length - 1 ? "," : "");
            }

            request.appendCategory(ids.toString());
        }
    }
}
