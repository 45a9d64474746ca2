package places;

import com.nokia.maps.common.ServiceError;
import com.nokia.maps.core.PullParser;

import java.io.IOException;
import java.util.Vector;

/**
 * Reads a page of reviews, in MediaResponseParser's page form; each review gives its
 * "description".
 */
public final class ResponseParser {

    /**
     * The texts are kept as they come, in the format that the request asked for.
     */
    public ResponseParser(String textFormat) {
    }

    public ReviewPageImpl parse(PullParser p) throws IOException, ServiceError {
        Vector items = new Vector();
        String next = MediaResponseParser.parsePage(p, "description", items);
        String[] reviews = new String[items.size()];
        items.copyInto(reviews);
        return new ReviewPageImpl(reviews, next);
    }
}
