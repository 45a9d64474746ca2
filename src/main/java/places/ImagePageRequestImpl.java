/*
 * Fetches one page of images, either by place id or by a given URL with caller-supplied headers,
 * and runs each form either synchronously or on a RequestThread with a listener. The listener
 * field doubles as the busy flag checked by ensureIdle, and complete and fail clear it before the
 * callback. doRequest builds a new data source per call, parses the response into imagePage and
 * hands that page the header table used. The page size is capped at 5.
 */
package places;

import com.nokia.maps.common.ServiceError;
import com.nokia.maps.core.DataSourceFactory;
import com.nokia.maps.core.Log;
import com.nokia.places.media.ImagePage;
import com.nokia.places.media.request.ImagePageRequest;
import com.nokia.places.media.request.ImagePageRequestListener;

import java.io.IOException;
import java.util.Hashtable;

public final class ImagePageRequestImpl extends BaseRequest implements ImagePageRequest {

    private ImagesUrl query;
    private ImagePageRequestListener listener;
    private ImagePageParser imagePage;

    public ImagePageRequestImpl() {
        super(new RequestConfig(5));
        reset();
    }

    public ImagePageRequestImpl(RequestConfig settings) {
        super(settings);
        // The cap changes the caller's RequestConfig itself: a config with page size 10 leaves
        // here set to 5, for every request that shares it.
        if(settings.getPageSize() > 5)
        {
            // Force the maximum allowed value
            settings.setPageSize(5);
        }
        reset();
    }

    /**
     * Also run from cancelRequest; with the listener cleared, ensureIdle accepts the next call.
     */
    protected final void reset() {
        listener = null;
        imagePage = null;
    }

    private void ensureIdle() {
        if(this.listener != null) {
            throw new IllegalStateException(busyMessage);
        }
    }

    public final void complete() {
        this.worker = null;
        if(listener != null) {
            ImagePageRequestListener l = this.listener;
            ImagePageParser page = imagePage;
            // Cleared before the callback, so onRequestComplete may start a new request on this
            // object.
            reset();
            l.onRequestComplete(this, page);
        }
    }

    public final void fail(Throwable e) {
        this.worker = null;
        if(listener != null) {
            ImagePageRequestListener l = this.listener;
            // Only the listener is cleared here; imagePage keeps whatever it held.
            this.listener = null;
            l.onRequestError(this, e);
        }
    }

    public final synchronized ImagePage getImages(String placeId) throws IOException, ServiceError {
        ensureIdle();
        setPlaceId(placeId);
        doRequest();
        // imagePage stays on the object after a synchronous call until the next reset or request
        // replaces it.
        return imagePage;
    }

    public final synchronized void getImages(String placeId, ImagePageRequestListener listener) {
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
            imagePage = parser.parseImagePage(openJsonParserWithViewport(query));
            // headers may now hold the Accept, Accept-Language and viewport entries written into
            // it while connecting.
            imagePage.setRequestHeaders(headers);
        }
        finally {
            // Runs on success and on any exception, so each call closes the source it created.
            dataSource.close();
            dataSource = null;
        }
    }

    public final synchronized ImagePage getImagesWithHeaders(String url, Hashtable headers) throws IOException, ServiceError {
        ensureIdle();
        query = new ImagesTextUrl(url);
        this.headers = headers;
        doRequest();
        return imagePage;
    }

    public final synchronized void getImagesWithHeaders(String url, Hashtable headers, ImagePageRequestListener listener) {
        ensureIdle();
        query = new ImagesTextUrl(url);
        // The caller's table becomes the shared header table, and later calls on this object keep
        // using it and adding entries to it.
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
        query = new ImagesUrl(id);
    }

}
