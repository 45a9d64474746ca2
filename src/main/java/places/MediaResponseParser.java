package places;

import com.nokia.maps.common.ServiceError;
import com.nokia.maps.core.PullParser;

import java.io.IOException;
import java.util.Vector;

/**
 * Reads the media pages of a place: {"items":[{...},...],"next":"<URL of the next page>"}. An
 * image page keeps each item's "src" (the image address), an editorial or review page its
 * "description". There is no next member on the last page; other members are skipped.
 */
public final class MediaResponseParser {

    /**
     * The texts are kept as they come, in the format that the request asked for.
     */
    public MediaResponseParser(String textFormat) {
    }

    public ImagePageParser parseImagePage(PullParser p) throws IOException, ServiceError {
        Vector items = new Vector();
        String next = parsePage(p, "src", items);
        String[] images = new String[items.size()];
        items.copyInto(images);
        return new ImagePageParser(images, next);
    }

    public EditorialPageParser parseEditorialPage(PullParser p) throws IOException, ServiceError {
        Vector items = new Vector();
        String next = parsePage(p, "description", items);
        String[] editorials = new String[items.size()];
        items.copyInto(editorials);
        return new EditorialPageParser(editorials, next);
    }

    /**
     * Adds the value of key in each item to items and returns the next link, or null.
     */
    static String parsePage(PullParser p, String key, Vector items)
            throws IOException, ServiceError {
        String next = null;
        p.assertNext(62);
        while (p.next() != 60) {
            if ("items".equals(p.getName())) {
                while (p.next() == 62) {
                    while (p.next() != 60) {
                        if (key.equals(p.getName())) {
                            items.addElement(p.getValue());
                        } else {
                            p.skipCurrentElem();
                        }
                    }
                }
            } else if ("next".equals(p.getName())) {
                next = p.getValue();
            } else {
                p.skipCurrentElem();
            }
        }
        return next;
    }
}
