package places;

import com.nokia.maps.common.GeoCoordinate;

/**
 * URL for suggestions.
 *
 */
public final class SuggestUrl
    extends PlacesUrl
{
    /**
     * Creates the suggestion URL.
     */
    public SuggestUrl()
    {
        appendPath("suggest");
    }

    /**
     * Appends a query text to the url.
     * @param s the query text.
     */
    public final void appendQueryText(String s)
    {
        appendQuery("q", s);
    }

    /**
     * Appends the position parameter to the url.
     * @param geocoordinate the position of interest.
     */
    public final void appendPosition(GeoCoordinate geocoordinate)
    {
        // Only "lat,lon" is sent, with no cgen or uncertainty filters. It is added through
        // appendQuery, unlike appendLocation.
        StringBuffer s = new StringBuffer();
        s.append(geocoordinate.getLatitude());
        s.append(",");
        s.append(geocoordinate.getLongitude());
        appendQuery("at", s.toString());
    }
}
