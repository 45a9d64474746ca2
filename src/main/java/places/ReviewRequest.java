/*
 * Fetches review pages for a place, blocking or through a RequestThread with a listener. A request
 * names either a place id, which builds places/{id}/media/reviews, or a URL given as text. Entry
 * methods set request, and headers for the text form. They then either call doRequest and return
 * result, or store the listener and start the worker. complete and fail clear the worker and
 * report to the listener. A non-null listener marks the instance busy.
 */
package places;

import com.nokia.maps.common.ServiceError;
import com.nokia.maps.core.DataSourceFactory;
import com.nokia.maps.core.Log;
import com.nokia.places.media.ReviewPage;
import com.nokia.places.media.request.ReviewPageRequest;
import com.nokia.places.media.request.ReviewPageRequestListener;

import java.io.IOException;
import java.util.Hashtable;

public final class ReviewRequest extends BaseRequest
    implements ReviewPageRequest
{

    private ReviewPageImpl result;
    private ReviewPageRequestListener listener;

    private ReviewsUrl request;

    public ReviewRequest()
    {
        // The default constructor passes its own RequestConfig instead of the base default.
        super(new RequestConfig(5));
        reset();
    }

    public ReviewRequest(RequestConfig requestconfig)
    {
        super(requestconfig);
        reset();
    }

    protected final void reset()
    {
        listener = null;
        result = null;
    }

    private void ensureNotPending()
    {
        if(listener != null)
            throw new IllegalStateException(busyMessage);
    }

    /**
     * Copies listener and result to locals before reset nulls them, so the callback gets the page
     * and may start a new request.
     */
    public final void complete()
    {
        worker = null;
        if(listener != null)
        {
            ReviewPageRequestListener reviewpagerequestlistener = listener;
            ReviewPageImpl reviewpageimpl = result;
            reset();
            reviewpagerequestlistener.onRequestComplete(this, reviewpageimpl);
        }
    }

    /**
     * Leaves result as it was and clears only listener, before onRequestError runs.
     */
    public final void fail(Throwable throwable)
    {
        worker = null;
        if(listener != null)
        {
            ReviewPageRequestListener reviewpagerequestlistener = listener;
            listener = null;
            reviewpagerequestlistener.onRequestError(this, throwable);
        }
    }

    public final synchronized ReviewPage getReviews(String placeId)
        throws IOException, ServiceError
    {
        ensureNotPending();
        // setPlaceId throws IllegalArgumentException for a null or empty id before anything is
        // sent. headers is not reassigned, so doRequest attaches whatever table the field holds.
        setPlaceId(placeId);
        doRequest();
        return result;
    }

    public final synchronized void getReviews(String placeId, ReviewPageRequestListener reviewpagerequestlistener)
    {
        ensureNotPending();
        setPlaceId(placeId);
        listener = reviewpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    public final void doRequest()
        throws IOException, ServiceError
    {
        ResponseParser responseparser = new ResponseParser(settings.getTextFormat());
        Log.log(132, "doRequest: " + request);
        dataSource = DataSourceFactory.createSource();
        try
        {
            // If opening or parsing throws, result keeps its previous value and the finally block
            // still closes the source.
            result = responseparser.parse(openJsonParserWithViewport(request));
            result.setHeaders(headers);
        }
        finally
        {
            dataSource.close();
            dataSource = null;
        }
    }

    public final synchronized ReviewPage fetchReviews(String url, Hashtable requestHeaders)
        throws IOException, ServiceError
    {
        ensureNotPending();
        // ReviewsTextUrl's toString gives the text plus the NLP parameter, and the caller's
        // headers are attached to the page.
        request = new ReviewsTextUrl(url);
        headers = requestHeaders;
        doRequest();
        return result;
    }

    public final synchronized void fetchReviewsAsync(String url, Hashtable requestHeaders, ReviewPageRequestListener reviewpagerequestlistener)
    {
        ensureNotPending();
        request = new ReviewsTextUrl(url);
        headers = requestHeaders;
        listener = reviewpagerequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    private void setPlaceId(String placeId)
    {
        if(placeId == null || "".equals(placeId))
            throw new IllegalArgumentException("PlaceId must be specified.");
        request = new ReviewsUrl(placeId);
    }
}
