package places;

import com.nokia.maps.common.ServiceError;
import com.nokia.places.media.ReviewPage;
import com.nokia.places.media.request.ReviewPageRequestListener;

import java.io.IOException;
import java.util.Hashtable;

/**
 * A page of review texts. The next page is fetched by a new ReviewRequest from the next link,
 * with the headers sent for this page.
 */
public final class ReviewPageImpl implements ReviewPage {

    private final String[] items;
    private final String next;
    private Hashtable headers;

    public ReviewPageImpl(String[] items, String next) {
        this.items = items;
        this.next = next;
    }

    public final void setHeaders(Hashtable headers) {
        this.headers = headers;
    }

    public final String[] getItems() {
        return items;
    }

    public final boolean hasNext() {
        return next != null;
    }

    public final ReviewPage getNext() throws IOException, ServiceError {
        return new ReviewRequest().fetchReviews(next, headers);
    }

    public final void getNext(ReviewPageRequestListener listener) {
        new ReviewRequest().fetchReviewsAsync(next, headers, listener);
    }
}
