/*
 * Fetches a single place by id, synchronously on the calling thread or asynchronously on a
 * RequestThread that reports through a listener. A set listener marks a request in progress, and
 * ensureIdle rejects any new call until complete, fail or cancelRequest clears it. doRequest opens
 * a new data source per call and parses the JSON response into place.
 */
package places;

import com.nokia.maps.common.ServiceError;
import com.nokia.maps.core.DataSourceFactory;
import com.nokia.maps.core.Log;
import com.nokia.places.Place;
import com.nokia.places.request.PlaceRequest;
import com.nokia.places.request.PlaceRequestListener;

import java.io.IOException;

public final class PlaceRequestImpl extends BaseRequest implements PlaceRequest {

    private CategoryPlacesUrl query;
    private PlaceRequestListener listener;
    private Place place;

    public PlaceRequestImpl() {
        super(new RequestConfig(20));
        reset();
    }

    public PlaceRequestImpl(RequestConfig settings) {
        super(settings);
        reset();
    }

    private void ensureIdle() {
        if(this.listener != null) {
            throw new IllegalStateException(busyMessage);
        }
    }

    public final void complete() {
        this.worker = null;
        if(listener != null) {
            PlaceRequestListener l = this.listener;
            Place p = place;
            // Cleared before the callback, so onRequestComplete may start a new request on this
            // object.
            reset();
            // The listener and place were cleared just above, so this callback may start a new
            // request on this object.
            l.onRequestComplete(this, p);
        }
    }

    public final void fail(Throwable e) {
        this.worker = null;
        if(listener != null) {
            PlaceRequestListener l = this.listener;
            // Only the listener is cleared here; place keeps whatever it held.
            this.listener = null;
            l.onRequestError(this, e);
        }
    }

    protected final void reset() {
        listener = null;
        place = null;
    }

    public final synchronized Place getPlace(String placeId) throws IOException, ServiceError {
        ensureIdle();
        setPlaceId(placeId);
        doRequest();
        return place;
    }

    public final synchronized void getPlace(String placeId, PlaceRequestListener listener) {
        ensureIdle();
        setPlaceId(placeId);
        this.listener = listener;
        // complete and fail each drop this worker reference and notify the listener.
        this.worker = new RequestThread(this);
        this.worker.start();
    }

    public final void doRequest() throws IOException, ServiceError {
        PlaceResponseParser parser = new PlaceResponseParser(this.settings.getTextFormat());
        Log.log(132, "doRequest: " + query);
        dataSource = DataSourceFactory.createSource();
        try {
            // No request headers are attached to the place, unlike the media page requests.
            place = parser.parsePlace(openJsonParserWithViewport(query));
        }
        finally {
            // Runs even when parsing throws, so the source created above is always closed.
            dataSource.close();
            dataSource = null;
        }
    }

    private void setPlaceId(String id) {
        // A null or empty id throws before query is changed.
        if (id==null || "".equals(id)) {
            throw new IllegalArgumentException("PlaceId must be specified.");
        }
        query = new CategoryPlacesUrl(id);
    }
}
