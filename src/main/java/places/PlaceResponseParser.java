package places;

import com.nokia.maps.common.Contact;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.common.Location;
import com.nokia.maps.common.ServiceError;
import com.nokia.maps.core.PullParser;
import com.nokia.places.Place;

import java.io.IOException;
import java.util.Vector;

/**
 * Reads a place:
 * {"placeId":"P1","name":"...","categories":["eat-drink",...],
 *  "location":{"position":[lat,lon],"address":{...}},"contacts":{"phone":"...","website":"..."}}.
 * Every member may be missing; unknown members are skipped. The address object is read by
 * PlaceSearchParser.parseAddress.
 */
public final class PlaceResponseParser {

    /**
     * The texts are kept as they come, in the format that the request asked for.
     */
    public PlaceResponseParser(String textFormat) {
    }

    public Place parsePlace(PullParser p) throws IOException, ServiceError {
        p.assertNext(62);
        return parseItem(p);
    }

    /**
     * Reads the members of a place object whose start was just read, up to its end. The place has
     * one location, labelled with its name, and a contact only when a phone or website is given.
     */
    static PlaceImpl parseItem(PullParser p) throws IOException, ServiceError {
        PlaceImpl place = new PlaceImpl();
        LocationImpl location = new LocationImpl();
        String phone = null;
        String website = null;
        while (p.next() != 60) {
            String name = p.getName();
            if ("placeId".equals(name)) {
                place.setPid(p.getValue());
            } else if ("name".equals(name)) {
                place.setName(p.getValue());
                location.setLabel(p.getValue());
            } else if ("categories".equals(name)) {
                Vector v = new Vector();
                while (p.next() == 58) {
                    v.addElement(p.getValue());
                }
                String[] categories = new String[v.size()];
                v.copyInto(categories);
                place.setCategories(categories);
            } else if ("location".equals(name)) {
                while (p.next() != 60) {
                    if ("position".equals(p.getName())) {
                        p.assertNext(58);
                        double lat = p.getDoubleValue();
                        p.assertNext(58);
                        double lon = p.getDoubleValue();
                        location.setDisplayPosition(new GeoCoordinate(lat, lon, Float.NaN));
                        p.assertNext(60);
                    } else if ("address".equals(p.getName())) {
                        location.setAddress(PlaceSearchParser.parseAddress(p));
                    } else {
                        p.skipCurrentElem();
                    }
                }
            } else if ("contacts".equals(name)) {
                while (p.next() != 60) {
                    if ("phone".equals(p.getName())) {
                        phone = p.getValue();
                    } else if ("website".equals(p.getName())) {
                        website = p.getValue();
                    } else {
                        p.skipCurrentElem();
                    }
                }
            } else {
                p.skipCurrentElem();
            }
        }
        if (phone != null || website != null) {
            place.setContact(new Contact(phone, null, website, null));
        }
        place.setLocations(new Location[] {location});
        return place;
    }
}
