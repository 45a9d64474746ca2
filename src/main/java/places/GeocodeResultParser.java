package places;

import com.nokia.maps.common.GeoArea;
import com.nokia.maps.common.GeoBoundingBox;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.common.ServiceError;
import com.nokia.maps.core.PullParser;
import com.nokia.places.Location;

import java.io.IOException;
import java.util.Vector;

/**
 * The response header must list resultCode, resultDescription and resultsTotal in that order, or
 * the assert calls fail.
 */
public final class GeocodeResultParser {

    /**
     * Parse the potential Location results.
     *
     * @param p the Json pull parser
     * @param maxResults the maximum number of locations to return
     * @param area optional area the locations must lie in
     * @return array of Locations
     * @throws java.io.IOException
     */
    public static Location[] parseGeocodeResults(PullParser p, int maxResults, GeoArea area)
            throws IOException, ServiceError {
        Vector locations = new Vector();
        Location r;
        p.assertNext(62);
        p.assertNextName(58, "resultCode");
        // may equal "FAILED" if place not found
        String resultCode = p.getValue();
        p.assertNextName(58, "resultDescription");
        p.getValue();
        p.assertNextName(58, "resultsTotal");
        // maxResults is then capped at resultsTotal. Example: a limit of 20 with 7 total allows at
        // most 7.
        int resultsTotal = p.getIntValue();

        // can't return more than the total expected, but could get less back
        if (maxResults > resultsTotal)
            maxResults = resultsTotal;

        // the service may return FAILED, or no results at all when there is
        // no spatial context
        if (resultsTotal > 0 && !resultCode.equals("FAILED")) {
            // The location array is read only if resultsTotal is positive and the code is not
            // FAILED. Otherwise the rest of the response stays unread and an empty array is
            // returned.
            p.assertNext(62); // locations
            // query the received location array
            while (p.next() == 62) {
                // Locations without a display position are kept even when an area is given. Only
                // positioned ones outside the area are dropped.
                r = parseLocation(p);
                if(area != null && r.getDisplayPosition() != null){
                    if(!area.contains(r.getDisplayPosition())) r = null;
                }
                if(r != null) locations.addElement(r);
            }
            p.assertNext(60);
            p.assertNext(45);
            // The final size is the smaller of the limit and the kept count. Example: limit 10
            // with 11 kept returns 10; limit 10 with 6 kept returns 6.
            if(locations.size() < maxResults) {
                maxResults = locations.size();
            }
            // put in places array
            Location result[] = new Location[maxResults];
            // Returns the first kept locations in response order. Locations beyond the limit were
            // still fully parsed.
            for (int i = 0; i < result.length; i++) {
                result[i] = (Location) locations.elementAt(i);
            }
            return result;
        }
        return new Location[0];// empty, no spatial context
    }

    /**
     * Parse each Location object in this JSON array: its title, position,
     * optional bounding box and address.
     *
     * @param p the json pull parser
     * @return a Location
     * @throws java.io.IOException
     */
    private static Location parseLocation(PullParser p)
            throws IOException, ServiceError {
        // the location holder
        LocationImpl result = new LocationImpl();
        // Only title and language may be flat members, and only location, address or alternatives
        // may be nested. Anything else fails an assertion.
        while (p.next() != 60) {
            if (p.current() == 58) {
                String name = p.getName();
                if (name.equals("title")) {
                    result.setLabel(p.getValue());
                    continue;
                } else {
                    p.assertName("language");
                    // just dispose this val
                    continue;
                }
            } else {
                if (p.current() == 62) {
                    if (p.getName().equals("location")) {
                        p.assertNextName(
                                62,
                                "position");
                        result.setDisplayPosition(parseCoordinate(p));
                        p.assertNext(60);
                        // skip if has no boundingBox
                        if (p.next() == 62) {
                            p.assertName("boundingBox");
                            GeoCoordinate topLeft, bottomRight;
                            p.assertNextName(62, "topLeft");
                            topLeft = parseCoordinate(p);
                            p.assertNext(60);
                            p.assertNextName(62, "bottomRight");
                            bottomRight = parseCoordinate(p);
                            p.assertNext(60);
                            p.assertNext(60);// /boundingBox
                            // correct the boundingBox if topLeft is on sw
                            if (topLeft.getLatitude() < bottomRight.getLatitude()) {
                                final double latitude = topLeft.getLatitude();
                                topLeft.setLatitude(bottomRight.getLatitude());
                                bottomRight.setLatitude(latitude);
                            }
                            // save in return object
                            result.setMapView(
                                    new GeoBoundingBox(topLeft, bottomRight));
                            p.assertNext(60);// end location
                        }
                        p.assertCurrent(60);// end location
                        continue;
                    } else {
                        if (p.getName().equals("address")) {
                            com.nokia.places.Address addr =
                                PlaceSearchParser.parseAddress(p);
                            result.setAddress(addr);
                        } else {
                            p.assertName("alternatives");
                            // alternatives are skipped
                            p.skipCurrentElem();
                        }
                    } //location props
                } //start
            } //value
        }

        return result;
    }

    /**
     * @param p the pull parser
     * @return GeoCoordinate as parsed
     * @throws java.io.IOException
     * @throws ServiceError
     */
    private static GeoCoordinate parseCoordinate(PullParser p)
            throws IOException, ServiceError {
        // Latitude must come before longitude. The starting zeros are always overwritten, and
        // altitude stays NaN.
        GeoCoordinate result = new GeoCoordinate(0d,0d,Float.NaN);
        p.assertNextName(58, "latitude");
        result.setLatitude(p.getDoubleValue());
        p.assertNextName(58, "longitude");
        result.setLongitude(p.getDoubleValue());
        return result;
    }
}
