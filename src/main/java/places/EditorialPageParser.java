package places;

import com.nokia.maps.common.ServiceError;
import com.nokia.places.media.EditorialPage;
import com.nokia.places.media.request.EditorialPageRequestListener;

import java.io.IOException;
import java.util.Hashtable;

/**
 * A page of editorial texts. The next page is fetched by a new EditorialPageRequestImpl from the
 * next link, with the headers sent for this page. The requests use this class as their page class.
 */
public final class EditorialPageParser implements EditorialPage {

    private final String[] items;
    private final String next;
    private Hashtable headers;

    public EditorialPageParser(String[] items, String next) {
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

    public final EditorialPage getNext() throws IOException, ServiceError {
        return new EditorialPageRequestImpl().getEditorialsWithHeaders(next, headers);
    }

    public final void getNext(EditorialPageRequestListener listener) {
        new EditorialPageRequestImpl().getEditorialsWithHeaders(next, headers, listener);
    }
}
