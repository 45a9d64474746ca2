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
 * Issues discover search, explore, here and around requests. Each has a blocking form that returns
 * the page and a listener form that runs on a RequestThread. A non-null listener marks an
 * asynchronous request as in flight, and while it is set every new call is refused.
 */
public final class DiscoverRequest
    extends BaseRequest
    implements ResultPageRequest
{

    private ResultPageImpl result;
    private ResultPageRequestListener listener;

    private DiscoverUrl request;

    public DiscoverRequest()
    {
        super();
        reset();
    }

    public DiscoverRequest(RequestConfig requestconfig)
    {
        super(requestconfig);
        reset();
    }

    /**
     * Throws IllegalStateException while an asynchronous request still holds its listener.
     * Blocking calls never set the listener, so they never make later calls fail here.
     */
    private void ensureNotPending()
    {
        if(listener != null)
            throw new IllegalStateException(busyMessage);
        else
            return;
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
            ResultPageRequestListener resultpagerequestlistener = listener;
            ResultPageImpl resultpageimpl = result;
            reset();
            resultpagerequestlistener.onRequestComplete(this, resultpageimpl);
        }
    }

    /**
     * The listener is cleared before the callback, so onRequestError may start a new request on
     * this instance. The result is left as it was.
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

    public final synchronized ResultPage search(String s, GeoCoordinate geocoordinate)
        throws IOException, ServiceError
    {
        // A null cgen and an uncertainty of -1 both leave those filters out of the "at" parameter.
        return search(s, geocoordinate, null, -1);
    }

    public final synchronized ResultPage search(String s, GeoCoordinate geocoordinate, String s1, int i)
        throws IOException, ServiceError
    {
        // The busy check runs before validation, so a busy instance reports busy even when its
        // arguments are also invalid.
        ensureNotPending();
        validateArgs(geocoordinate, null, s);
        // Besides building the URL, this clears the stored area because a coordinate is given.
        request = buildDiscoverUrl("discover/search", geocoordinate, s1, i, null);
        // Must come after request is assigned, since it appends to that URL.
        setQuery(s);
        doRequest();
        return result;
    }

    public final synchronized ResultPage search(String s, GeoArea geoarea)
        throws IOException, ServiceError
    {
        ensureNotPending();
        validateArgs(null, geoarea, s);
        request = buildDiscoverUrl("discover/search", null, null, -1, geoarea);
        setQuery(s);
        doRequest();
        return result;
    }

    public final synchronized void search(String s, GeoCoordinate geocoordinate, ResultPageRequestListener resultpagerequestlistener)
    {
        search(s, geocoordinate, null, -1, resultpagerequestlistener);
    }

    public final synchronized void search(String s, GeoCoordinate geocoordinate, String s1, int i, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        validateArgs(geocoordinate, null, s);
        request = buildDiscoverUrl("discover/search", geocoordinate, s1, i, null);
        setQuery(s);
        // The listener must be set before the worker starts so that complete or fail can deliver
        // to it.
        listener = resultpagerequestlistener;
        // Started last, once the URL and its query are fully built.
        worker = new RequestThread(this);
        worker.start();
    }

    public final synchronized void search(String s, GeoArea geoarea, ResultPageRequestListener resultpagerequestlistener)
    {
        validateArgs(null, geoarea, s);
        ensureNotPending();
        request = buildDiscoverUrl("discover/search", null, null, -1, geoarea);
        setQuery(s);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    /**
     * Explore takes no search text. A null or empty category array simply adds no "cat" parameter.
     */
    public final synchronized ResultPage explore(Category acategory[], GeoCoordinate geocoordinate)
        throws IOException, ServiceError
    {
        return explore(acategory, geocoordinate, null, -1);
    }

    public final synchronized ResultPage explore(Category acategory[], GeoCoordinate geocoordinate, String s, int i)
        throws IOException, ServiceError
    {
        ensureNotPending();
        // Throws IllegalArgumentException when neither a coordinate nor an area is given. Here an
        // area is only checked for null, not for isValid.
        request = buildDiscoverUrl("discover/explore", geocoordinate, s, i, null);
        setCategories(acategory);
        doRequest();
        return result;
    }

    public final synchronized ResultPage explore(Category acategory[], GeoArea geoarea)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/explore", null, null, -1, geoarea);
        setCategories(acategory);
        doRequest();
        return result;
    }

    public final synchronized void explore(Category acategory[], GeoCoordinate geocoordinate, ResultPageRequestListener resultpagerequestlistener)
    {
        explore(acategory, geocoordinate, null, -1, resultpagerequestlistener);
    }

    public final synchronized void explore(Category acategory[], GeoCoordinate geocoordinate, String s, int i, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/explore", geocoordinate, s, i, null);
        setCategories(acategory);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    public final synchronized void explore(Category acategory[], GeoArea geoarea, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/explore", null, null, -1, geoarea);
        setCategories(acategory);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    /**
     * These overloads take raw category names instead of Category objects. The names are joined
     * with commas as given.
     */
    public final synchronized ResultPage explore(String as[], GeoCoordinate geocoordinate)
        throws IOException, ServiceError
    {
        return explore(as, geocoordinate, null, -1);
    }

    public final synchronized ResultPage explore(String as[], GeoCoordinate geocoordinate, String s, int i)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/explore", geocoordinate, s, i, null);
        setCategoryNames(as);
        doRequest();
        return result;
    }

    public final synchronized ResultPage explore(String as[], GeoArea geoarea)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/explore", null, null, -1, geoarea);
        setCategoryNames(as);
        doRequest();
        return result;
    }

    public final synchronized void explore(String as[], GeoCoordinate geocoordinate, ResultPageRequestListener resultpagerequestlistener)
    {
        explore(as, geocoordinate, null, -1, resultpagerequestlistener);
    }

    public final synchronized void explore(String as[], GeoCoordinate geocoordinate, String s, int i, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/explore", geocoordinate, s, i, null);
        setCategoryNames(as);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    public final synchronized void explore(String as[], GeoArea geoarea, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/explore", null, null, -1, geoarea);
        setCategoryNames(as);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    /**
     * Same shape as explore, but against the "discover/here" path.
     */
    public final synchronized ResultPage here(Category acategory[], GeoCoordinate geocoordinate)
        throws IOException, ServiceError
    {
        return here(acategory, geocoordinate, null, -1);
    }

    public final synchronized ResultPage here(Category acategory[], GeoCoordinate geocoordinate, String s, int i)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/here", geocoordinate, s, i, null);
        setCategories(acategory);
        doRequest();
        return result;
    }

    public final synchronized ResultPage here(Category acategory[], GeoArea geoarea)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/here", null, null, -1, geoarea);
        setCategories(acategory);
        doRequest();
        return result;
    }

    public final synchronized void here(Category acategory[], GeoCoordinate geocoordinate, ResultPageRequestListener resultpagerequestlistener)
    {
        here(acategory, geocoordinate, null, -1, resultpagerequestlistener);
    }

    public final synchronized void here(Category acategory[], GeoCoordinate geocoordinate, String s, int i, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/here", geocoordinate, s, i, null);
        setCategories(acategory);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    public final synchronized void here(Category acategory[], GeoArea geoarea, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/here", null, null, -1, geoarea);
        setCategories(acategory);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    public final synchronized ResultPage here(String as[], GeoCoordinate geocoordinate)
        throws IOException, ServiceError
    {
        return here(as, geocoordinate, null, -1);
    }

    public final synchronized ResultPage here(String as[], GeoCoordinate geocoordinate, String s, int i)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/here", geocoordinate, s, i, null);
        setCategoryNames(as);
        doRequest();
        return result;
    }

    public final synchronized ResultPage here(String as[], GeoArea geoarea)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/here", null, null, -1, geoarea);
        setCategoryNames(as);
        doRequest();
        return result;
    }

    public final synchronized void here(String as[], GeoCoordinate geocoordinate, ResultPageRequestListener resultpagerequestlistener)
    {
        here(as, geocoordinate, null, -1, resultpagerequestlistener);
    }

    public final synchronized void here(String as[], GeoCoordinate geocoordinate, String s, int i, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/here", geocoordinate, s, i, null);
        setCategoryNames(as);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    public final synchronized void here(String as[], GeoArea geoarea, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/here", null, null, -1, geoarea);
        setCategoryNames(as);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    /**
     * Same shape as explore, but against the "discover/around" path.
     */
    public final synchronized ResultPage around(Category acategory[], GeoCoordinate geocoordinate)
        throws IOException, ServiceError
    {
        return around(acategory, geocoordinate, null, -1);
    }

    public final synchronized ResultPage around(Category acategory[], GeoCoordinate geocoordinate, String s, int i)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/around", geocoordinate, s, i, null);
        setCategories(acategory);
        doRequest();
        return result;
    }

    public final synchronized ResultPage around(Category acategory[], GeoArea geoarea)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/around", null, null, -1, geoarea);
        setCategories(acategory);
        doRequest();
        return result;
    }

    public final synchronized void around(Category acategory[], GeoCoordinate geocoordinate, ResultPageRequestListener resultpagerequestlistener)
    {
        around(acategory, geocoordinate, null, -1, resultpagerequestlistener);
    }

    public final synchronized void around(Category acategory[], GeoCoordinate geocoordinate, String s, int i, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/around", geocoordinate, s, i, null);
        setCategories(acategory);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    public final synchronized void around(Category acategory[], GeoArea geoarea, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/around", null, null, -1, geoarea);
        setCategories(acategory);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    public final synchronized ResultPage around(String as[], GeoCoordinate geocoordinate)
        throws IOException, ServiceError
    {
        return around(as, geocoordinate, null, -1);
    }

    public final synchronized ResultPage around(String as[], GeoCoordinate geocoordinate, String s, int i)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/around", geocoordinate, s, i, null);
        setCategoryNames(as);
        doRequest();
        return result;
    }

    public final synchronized ResultPage around(String as[], GeoArea geoarea)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/around", null, null, -1, geoarea);
        setCategoryNames(as);
        doRequest();
        return result;
    }

    public final synchronized void around(String as[], GeoCoordinate geocoordinate, ResultPageRequestListener resultpagerequestlistener)
    {
        around(as, geocoordinate, null, -1, resultpagerequestlistener);
    }

    public final synchronized void around(String as[], GeoCoordinate geocoordinate, String s, int i, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/around", geocoordinate, s, i, null);
        setCategoryNames(as);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    public final synchronized void around(String as[], GeoArea geoarea, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = buildDiscoverUrl("discover/around", null, null, -1, geoarea);
        setCategoryNames(as);
        listener = resultpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    /**
     * The string is the full URL text and is sent as is, plus the NLP parameter. The table is
     * stored in headers and attached to the parsed page. The area is not touched here, so whatever
     * a previous call set remains.
     */
    public final synchronized ResultPage fetchWithParams(String s, Hashtable hashtable)
        throws IOException, ServiceError
    {
        ensureNotPending();
        request = new TextDiscoverUrl(s);
        headers = hashtable;
        doRequest();
        return result;
    }

    public final synchronized void fetchWithParamsAsync(String s, Hashtable hashtable, ResultPageRequestListener resultpagerequestlistener)
    {
        ensureNotPending();
        request = new TextDiscoverUrl(s);
        headers = hashtable;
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
    private DiscoverUrl buildDiscoverUrl(String s, GeoCoordinate geocoordinate, String s1, int i, GeoArea geoarea)
    {
        DiscoverUrl discoverurl = new DiscoverUrl(s);
        if(geocoordinate != null)
        {
            discoverurl.appendLocation(geocoordinate, s1, i);
            setArea((GeoArea)null);
        } else
        if(geoarea != null)
            setArea(geoarea);
        else
            throw new IllegalArgumentException("either coordinate or area must be specified.");
        headers = new Hashtable();
        return discoverurl;
    }

    /**
     * A fresh data source is created for every call. It is closed and nulled in finally, even when
     * opening or parsing throws. result changes only on a successful parse.
     */
    public final void doRequest()
        throws IOException, ServiceError
    {
        Log.log(132, (new StringBuffer()).append("doRequest: ").append(request).toString());
        ResultPageParser resultpageparser = new ResultPageParser(settings.getTextFormat());
        dataSource = DataSourceFactory.createSource();
        try
        {
            result = resultpageparser.parse(openJsonParserWithViewport(request));
            result.setHeaders(headers);
        }
        finally
        {
            dataSource.close();
            dataSource = null;
        }
    }

    /**
     * A request needs either a coordinate or a non-null, valid area, plus non-empty text. The
     * spatial check runs first, so its message wins when both checks fail.
     */
    private static void validateArgs(GeoCoordinate geocoordinate, GeoArea geoarea, String s)
    {
        if(geocoordinate == null && (geoarea == null || !geoarea.isValid()))
            throw new IllegalArgumentException("spatialFilter may NOT be null, nor invalid.");
        else
        if(s == null || 0 == s.length())
            throw new IllegalArgumentException("searchText may NOT be null nor zero length.");
        else
            return;
    }

    /**
     * Clearing the listener is what makes the instance accept a new request.
     */
    protected final void reset()
    {
        listener = null;
        result = null;
    }

    /**
     * Null or empty text adds no "q" parameter. After validateArgs, search text is always
     * non-empty.
     */
    private void setQuery(String s)
    {
        if(s != null && !s.equals(""))
            request.appendText(s);
    }

    /**
     * Category ids are joined with commas and no trailing comma, so ids "a" and "b" give "a,b". A
     * null element throws NullPointerException from getId.
     */
    private void setCategories(Category acategory[])
    {
        StringBuffer stringbuffer = new StringBuffer();
        if(acategory != null && acategory.length > 0)
        {
            for(int i = 0; i < acategory.length; i++)
            {
                stringbuffer.append(acategory[i].getId());
                stringbuffer.append(i < acategory.length - 1 ? "," : "");
            }

            request.appendCategory(stringbuffer.toString());
        }
    }

    private void setCategoryNames(String as[])
    {
        StringBuffer stringbuffer = new StringBuffer();
        if(as != null && as.length > 0)
        {
            for(int i = 0; i < as.length; i++)
            {
                stringbuffer.append(as[i]);
                stringbuffer.append(i < as.length - 1 ? "," : "");
            }

            request.appendCategory(stringbuffer.toString());
        }
    }
}
