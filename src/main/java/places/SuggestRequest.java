/*
 * Fetches query suggestions as a string array for a position and optional text, blocking or
 * through a RequestThread with a listener. Both entry methods build a SuggestUrl through
 * buildRequest, and doRequest parses the response into suggestions. complete and fail clear the
 * worker and notify a listener when one is set. Unlike the page requests, no headers are attached
 * to the result.
 */
package places;

import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.common.ServiceError;
import com.nokia.maps.core.DataSourceFactory;
import com.nokia.maps.core.Log;
import com.nokia.places.request.SuggestionRequest;
import com.nokia.places.request.SuggestionRequestListener;

import java.io.IOException;

public final class SuggestRequest extends BaseRequest
    implements SuggestionRequest
{
    private SuggestionRequestListener listener;
    private String suggestions[];

    private SuggestUrl request;

    public SuggestRequest()
    {
        // Relies on BaseRequest's no-argument constructor; reset makes the new instance idle.
        reset();
    }

    protected final void reset()
    {
        listener = null;
        suggestions = null;
    }

    public final void complete()
    {
        worker = null;
        if(listener != null)
        {
            SuggestionRequestListener suggestionrequestlistener = listener;
            // Copied before reset nulls suggestions, so the listener still receives the array.
            String result[] = suggestions;
            reset();
            suggestionrequestlistener.onRequestComplete(this, result);
        }
    }

    public final void fail(Throwable throwable)
    {
        worker = null;
        if(listener != null)
        {
            SuggestionRequestListener suggestionrequestlistener = listener;
            listener = null;
            suggestionrequestlistener.onRequestError(this, throwable);
        }
    }

    public final void doRequest()
        throws IOException, ServiceError
    {
        Log.log(132, "doRequest: " + request);
        dataSource = DataSourceFactory.createSource();
        try
        {
            // If parsing throws, suggestions keeps its previous value and the source is still
            // closed.
            suggestions = SuggestionParser.parse(openJsonParserWithViewport(request));
        }
        finally
        {
            dataSource.close();
            dataSource = null;
        }
    }

    public final synchronized String[] getSuggestions(String text, GeoCoordinate geocoordinate)
        throws IOException, ServiceError
    {
        ensureNotPending();
        buildRequest(text, geocoordinate);
        doRequest();
        return suggestions;
    }

    public final synchronized void getSuggestions(String text, GeoCoordinate geocoordinate, SuggestionRequestListener suggestionrequestlistener)
    {
        ensureNotPending();
        buildRequest(text, geocoordinate);
        listener = suggestionrequestlistener;
        worker = new RequestThread(this);
        worker.start();
    }

    /**
     * Busy only while an asynchronous call has a listener; a second call in that window throws
     * IllegalStateException.
     */
    private void ensureNotPending()
    {
        if(listener != null)
            throw new IllegalStateException(busyMessage);
    }

    private void buildRequest(String text, GeoCoordinate geocoordinate)
    {
        request = new SuggestUrl();
        // The position is required: a null coordinate throws NullPointerException at getLatitude.
        // Null or empty text leaves only the at parameter, for example 1.5,2.5.
        request.appendPosition(geocoordinate);
        if(text != null && !text.equals(""))
            request.appendQueryText(text);
    }
}
