package places;

import com.nokia.maps.common.ServiceError;
import com.nokia.places.Place;
import com.nokia.places.ResultPage;
import com.nokia.places.request.ResultPageRequestListener;

import java.io.IOException;
import java.util.Hashtable;

/**
 * A page of discovered places. The next page is fetched by a new DiscoverRequest from the next
 * link, with the headers sent for this page (they hold the viewport of an area request).
 */
public final class ResultPageImpl implements ResultPage {

    private final Place[] items;
    private final String next;
    private Hashtable headers;

    public ResultPageImpl(Place[] items, String next) {
        this.items = items;
        this.next = next;
    }

    public final void setHeaders(Hashtable headers) {
        this.headers = headers;
    }

    public final Place[] getItems() {
        return items;
    }

    public final boolean hasNext() {
        return next != null;
    }

    public final ResultPage getNext() throws IOException, ServiceError {
        return new DiscoverRequest().fetchWithParams(next, headers);
    }

    public final void getNext(ResultPageRequestListener listener) {
        new DiscoverRequest().fetchWithParamsAsync(next, headers, listener);
    }
}
