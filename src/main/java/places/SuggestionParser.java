/*
 * Turns a JSON array of strings into a String array in the same order; an empty array gives a
 * zero-length result.
 */
package places;

import com.nokia.maps.common.ServiceError;
import com.nokia.maps.core.PullParser;

import java.io.IOException;
import java.util.Vector;

/**
 * Reads the suggested texts, sent as an array of strings: ["pizza","pizzeria"].
 */
public final class SuggestionParser {

    public static String[] parse(PullParser p) throws IOException, ServiceError {
        Vector v = new Vector();
        p.assertNext(62);
        // Stops at the first event that is not a plain value, normally the array's closing event.
        while (p.next() == 58) {
            v.addElement(p.getValue());
        }
        String[] suggestions = new String[v.size()];
        v.copyInto(suggestions);
        return suggestions;
    }
}
