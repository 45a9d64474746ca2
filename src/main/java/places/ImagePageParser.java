package places;

import com.nokia.maps.common.ServiceError;
import com.nokia.places.media.ImagePage;
import com.nokia.places.media.request.ImagePageRequestListener;

import java.io.IOException;
import java.util.Hashtable;

/**
 * A page of image addresses. The next page is fetched by a new ImagePageRequestImpl from the next
 * link, with the headers sent for this page. The requests use this class as their page class.
 */
public final class ImagePageParser implements ImagePage {

    private final String[] items;
    private final String next;
    private Hashtable headers;

    public ImagePageParser(String[] items, String next) {
        this.items = items;
        this.next = next;
    }

    public final void setRequestHeaders(Hashtable headers) {
        this.headers = headers;
    }

    public final String[] getItems() {
        return items;
    }

    public final boolean hasNext() {
        return next != null;
    }

    public final ImagePage getNext() throws IOException, ServiceError {
        return new ImagePageRequestImpl().getImagesWithHeaders(next, headers);
    }

    public final void getNext(ImagePageRequestListener listener) {
        new ImagePageRequestImpl().getImagesWithHeaders(next, headers, listener);
    }
}
