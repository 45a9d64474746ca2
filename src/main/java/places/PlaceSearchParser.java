/*
 * Turns a place search response, read token by token from a PullParser, into an array of Place
 * objects, and also reads address objects for the geocode result parser. parseSearchResults walks
 * the top-level object: it hands the results member to parseResultItems, which builds one
 * PlaceImpl per entry, and uses readProperties to flatten each entry's properties into a table.
 * Every loop relies on the parser being positioned on the token just read, so each helper must
 * consume exactly up to its closing token 60. Otherwise the caller's loop would lose its place.
 */
package places;

import com.nokia.maps.common.Address;
import com.nokia.maps.common.Contact;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.common.Location;
import com.nokia.maps.common.Place;
import com.nokia.maps.common.ServiceError;
import com.nokia.maps.core.Log;
import com.nokia.maps.core.PullParser;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The PlaceSearchParser.
 */
public final class PlaceSearchParser {

    /**
     * Reads one top-level object. Entries under results become places, values under errors are
     * collected, and other nested members are skipped. The first collected service error is
     * logged and thrown as a ServiceError, so an error response yields no places.
     */
    public static Place[] parseSearchResults(PullParser p) throws IOException, ServiceError {
        // Errors are gathered while the whole object is read, so the error check runs only after
        // parsing has finished.
        Vector errors = new Vector();
        Vector result = new Vector();
        p.assertNext(62);
        // Members that are neither results, errors nor token 62 are plain values, and the next
        // call to next() simply passes over them.
        while (p.next() != 45) {
            String name = p.getName();
            if ("results".equals(name)) {
                parseResultItems(p, result);
            } else if ("errors".equals(name)) {
                while (p.next() != 60) {
                    if (p.current() == 58) {
                        errors.addElement(p.getValue());
                    } else {
                        p.skipCurrentElem();
                    }
                }
            } else if (p.current() == 62) {
                p.skipCurrentElem();
                continue;
            }
        }

        // Only the first message is logged and thrown; any others are dropped.
        if (errors.size() > 0) {
            Log.log(1, "Service error:", errors.firstElement());
            throw new ServiceError("Service error: " + errors.firstElement(), 1);
        }

        // Places keep the order in which the service listed them. When there are no results, the
        // method returns an empty array rather than null.
        Place[] resultArray = new Place[result.size()];
        result.copyInto(resultArray);
        return resultArray;
    }

    /**
     * @param p the parser
     * @param items the vector to append the place items to
     * @throws java.io.IOException
     */
    private static void parseResultItems(PullParser p, Vector items)
            throws IOException {
        // Only token 62 at this level starts a new place, and any other token between entries is
        // ignored.
        while (p.next() != 60) {
            if (p.current() == 62) {
                // add the new result
                PlaceImpl result = new PlaceImpl();
                String name;
                // Walks the members of one entry until its closing token 60. Members other than
                // categories and properties are skipped when nested and otherwise left unread.
                while (p.next() != 60) {
                    name = p.getName();
                    if ("categories".equals(name)) {
                        // Categories are a list of elements, and only each element's id value is
                        // kept; nested parts of an element are skipped. For example, a list of two
                        // elements with ids a and b yields the array {"a", "b"}.
                        Vector v = new Vector();
                        // first layer represents the list of categories
                        while (p.next() != 60) {
                            // second layer represents each
                            // category element in the list
                            while (p.next() != 60) {
                                String pname2 = p.getName();
                                if (p.current() == 62) {
                                    p.skipCurrentElem();
                                } else if ("id".equals(pname2)) {
                                    v.addElement(p.getValue());
                                }
                            }
                        }
                        String resultArray[] = new String[v.size()];
                        v.copyInto(resultArray);
                        result.setCategories(resultArray);
                        continue;
                    } else if ("properties".equals(name)) {
                        // Nested objects inside properties are skipped, so only flat key/value
                        // pairs reach the table.
                        Hashtable properties = readProperties(p);
                        String title = (String) properties.get("title");
                        result.setName(title);
                        String phoneNumber = (String) properties.get("phoneNumber");
                        String url = (String) properties.get("url");
                        Contact c = null;
                        // A Contact is created only when at least one of the phone number or the
                        // url is present.
                        if (phoneNumber != null || url != null) {
                            c = new Contact(phoneNumber, null, url, null);
                        }
                        result.setContact(c);

                        // Each place gets exactly one location, labelled with the place title.
                        LocationImpl locationImpl = new LocationImpl();
                        locationImpl.setLabel(title);
                        {
                            Address a = Address.createAddress();
                            a.setCountryCode((String) properties.get("addrCountryCode"));
                            a.setState((String) properties.get("addrStateName"));
                            a.setCounty((String) properties.get("addrCountyName"));
                            a.setPostalCode((String) properties.get("addrPostalCode"));
                            a.setCity((String) properties.get("addrCityName"));
                            a.setDistrict((String) properties.get("addrDistrictName"));
                            a.setStreet((String) properties.get("addrStreetName"));
                            a.setHouseNumber((String) properties.get("addrHouseNumber"));
                            // If every checked address field is null, the address is dropped, so
                            // the location then has no address at all.
                            if (a.getCity() == null
                                    && a.getCountryCode() == null
                                    && a.getCounty() == null
                                    && a.getDistrict() == null
                                    && a.getHouseNumber() == null
                                    && a.getLabel() == null
                                    && a.getPostalCode() == null
                                    && a.getState() == null
                                    && a.getStreet() == null) {
                                a = null;
                            }
                            locationImpl.setAddress(a);
                        }
                        {
                            String latStr = (String) properties.get("geoLatitude");
                            String lonStr = (String) properties.get("geoLongitude");
                            GeoCoordinate position = null;
                            // A position is made only when both latitude and longitude are
                            // present. Double.parseDouble throws NumberFormatException if either
                            // text is not a number.
                            if (latStr != null && lonStr != null) {
                                position = new GeoCoordinate(Double.parseDouble(latStr),
                                        Double.parseDouble(lonStr), Float.NaN);
                            }
                            // When the position is null, the navigation array still holds one
                            // element, and that element is null.
                            locationImpl.setDisplayPosition(position);
                            // navPositions same as display position
                            locationImpl.setNavigationPositions(new GeoCoordinate[]{position});
                        }
                        result.setLocations(new Location[]{locationImpl});

                        String pid = (String) properties.get("placesId");
                        String pid2 = (String) properties.get("37");
                        // The placesId value wins, and the value under key 37 is used only when
                        // placesId is missing.
                        result.setPid(pid != null ? pid : pid2);
                        continue;
                    } else {
                        // An unrecognised member is skipped when it is token 62; a plain value is
                        // left for the loop to pass over.
                        if (p.current() == 62) {
                            p.skipCurrentElem();
                        }
                    }
                }
                // add the result to the list
                items.addElement(result);
            }
        }
    }

    /**
     * Iterate through the list of properties and accumulate a Hashtable of
     * keys and values from the JSON response.
     *
     * @param p the Json pull parser
     * @return Hashtable containing properties key/values
     * @throws java.io.IOException
     */
    private static Hashtable readProperties(PullParser p) throws IOException {
        // Because this is a Hashtable, a key that appears twice keeps its later value.
        Hashtable properties = new Hashtable();
        while (p.next() != 60) {
            if (p.current() == 62) {
                p.skipCurrentElem();
            } else {
                properties.put(p.getName(), p.getValue());
            }
        }
        return properties;
    }

    /**
     * Fills an address from one address object. Any nested member must be a thoroughfare, which
     * supplies the street and house number, and every other member must be a known plain value. An
     * unknown name goes to PullParser.error.
     */
    public static com.nokia.places.Address parseAddress(PullParser p) throws IOException, ServiceError {
        com.nokia.places.Address a = new AddressImpl();
        while (p.next() != 60) {
            if (p.current() == 62) {
                p.assertName("thoroughfare");
                {
                    while (p.next() != 60) {
                        // Each thoroughfare member must be a plain value of token 58; any other
                        // token fails here.
                        p.assertCurrent(58);
                        String name = p.getName();
                        if ("name".equals(name)) {
                            // street
                            a.setStreet(p.getValue());
                        } else if ("number".equals(name)) {
                            // houseNumber
                            a.setHouseNumber(p.getValue());
                        } else {
                            PullParser.error(p.getName());
                        }
                    }
                }
            } else {
                String name = p.getName();
                // The value is read before the name is tested, so the parser moves past every
                // member, including the ones that are ignored.
                String value = p.getValue();
                {
                    if ("country".equals(name)) {
                        // Only the country code is kept, and the country value itself is
                        // discarded.
                        continue;
                    } else if ("countryCode".equals(name)) {
                        a.setCountryCode(value);
                    } else if ("state".equals(name)) {
                        a.setState(value);
                    } else if ("county".equals(name)) {
                        a.setCounty(value);
                    } else if ("city".equals(name)) {
                        a.setCity(value);
                    } else if ("district".equals(name)) {
                        a.setDistrict(value);
                    } else if ("postCode".equals(name)) {
                        a.setPostalCode(value);
                    } else {
                        // The unknown key and its value are reported together in the form
                        // name:value.
                        PullParser.error(name + ":" + value);
                    }
                }
            } // end normal elem
        }
        // If the object had no members, this is a new AddressImpl with nothing set.
        return a;
    }
}
