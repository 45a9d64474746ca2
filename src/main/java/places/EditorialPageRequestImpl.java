/*
 * Fetches one editorial page, either by place id or by a given URL with caller-supplied headers,
 * and runs each form either synchronously on the calling thread or asynchronously on a
 * RequestThread. A non-null listener marks an asynchronous request in progress: ensureIdle rejects
 * new calls while it is set, and complete or fail clears it before calling the listener. doRequest
 * opens a fresh data source, parses the JSON response into editorialPage and attaches the headers
 * used to the page.
 */
package places;

import com.nokia.maps.common.ServiceError;
import com.nokia.maps.core.DataSourceFactory;
import com.nokia.maps.core.Log;
import com.nokia.places.media.EditorialPage;
import com.nokia.places.media.request.EditorialPageRequest;
import com.nokia.places.media.request.EditorialPageRequestListener;

import java.io.IOException;
import java.util.Hashtable;

public final class EditorialPageRequestImpl extends BaseRequest implements EditorialPageRequest {

    private EditorialsUrl query;
    private EditorialPageRequestListener listener;
    private EditorialPageParser editorialPage;

    public EditorialPageRequestImpl() {
        super(new RequestConfig(5));
        reset();
    }

    public EditorialPageRequestImpl(RequestConfig settings) {
        super(settings);
        reset();
    }

    /**
     * Also run from cancelRequest; clearing the listener is what lets ensureIdle accept the next
     * call.
     */
    protected final void reset() {
        listener = null;
        editorialPage = null;
    }

    private void ensureIdle() {
        if(this.listener != null) {
            throw new IllegalStateException(busyMessage);
        }
    }

    public final void complete() {
        this.worker = null;
        if(listener != null) {
            EditorialPageRequestListener l = this.listener;
            EditorialPageParser page = editorialPage;
            // Cleared before the callback, so onRequestComplete may start a new request on this
            // object.
            reset();
            l.onRequestComplete(this, page);
        }
    }

    public final void fail(Throwable e) {
        this.worker = null;
        if(listener != null) {
            EditorialPageRequestListener l = this.listener;
            // Only the listener is cleared here; editorialPage keeps whatever it held.
            this.listener = null;
            l.onRequestError(this, e);
        }
    }

    public final synchronized EditorialPage getEditorials(String placeId) throws IOException, ServiceError {
        ensureIdle();
        setPlaceId(placeId);
        doRequest();
        // The page is not cleared after a synchronous call, so it stays on the object until the
        // next reset or request.
        return editorialPage;
    }

    public final synchronized void getEditorials(String placeId, EditorialPageRequestListener listener) {
        ensureIdle();
        setPlaceId(placeId);
        this.listener = listener;
        // complete and fail each drop this worker reference and notify the listener.
        this.worker = new RequestThread(this);
        this.worker.start();
    }

    public final void doRequest() throws IOException, ServiceError {
        MediaResponseParser parser = new MediaResponseParser(this.settings.getTextFormat());
        Log.log(132, "doRequest: " + query);
        dataSource = DataSourceFactory.createSource();
        try {
            editorialPage = parser.parseEditorialPage(openJsonParserWithViewport(query));
            // headers may now hold the Accept, Accept-Language and viewport entries that
            // openJsonParserWithViewport wrote into it.
            editorialPage.setRequestHeaders(headers);
        }
        finally {
            // Runs even when connecting or parsing throws, so no data source is left open or
            // referenced on the object.
            dataSource.close();
            dataSource = null;
        }
    }

    public final synchronized EditorialPage getEditorialsWithHeaders(String url, Hashtable headers) throws IOException, ServiceError {
        ensureIdle();
        query = new EditorialsTextUrl(url);
        // The caller's table becomes the shared header table, and later calls on this object keep
        // using it and adding entries to it.
        this.headers = headers;
        doRequest();
        return editorialPage;
    }

    public final synchronized void getEditorialsWithHeaders(String url, Hashtable headers, EditorialPageRequestListener listener) {
        ensureIdle();
        query = new EditorialsTextUrl(url);
        this.headers = headers;
        this.listener = listener;
        this.worker = new RequestThread(this);
        this.worker.start();
    }

    private void setPlaceId(String id) {
        // A null or empty id throws before query is changed.
        if (id==null || "".equals(id)) {
            throw new IllegalArgumentException("PlaceId must be specified.");
        }
        query = new EditorialsUrl(id);
    }
}
