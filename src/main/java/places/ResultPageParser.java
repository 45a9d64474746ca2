package places;

import com.nokia.maps.common.ServiceError;
import com.nokia.maps.core.PullParser;
import com.nokia.places.Place;

import java.io.IOException;
import java.util.Vector;

/**
 * Reads a discover page: {"items":[<place>,...],"next":"<URL of the next page>"}, with the places
 * in PlaceResponseParser's form. There is no next member on the last page; other members are
 * skipped.
 */
public final class ResultPageParser {

    /**
     * The texts are kept as they come, in the format that the request asked for.
     */
    public ResultPageParser(String textFormat) {
    }

    public ResultPageImpl parse(PullParser p) throws IOException, ServiceError {
        Vector items = new Vector();
        String next = null;
        p.assertNext(62);
        while (p.next() != 60) {
            if ("items".equals(p.getName())) {
                while (p.next() == 62) {
                    items.addElement(PlaceResponseParser.parseItem(p));
                }
            } else if ("next".equals(p.getName())) {
                next = p.getValue();
            } else {
                p.skipCurrentElem();
            }
        }
        Place[] places = new Place[items.size()];
        items.copyInto(places);
        return new ResultPageImpl(places, next);
    }
}
