package places;

import com.nokia.maps.common.ApplicationContext;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.core.RequestURL;
import com.nokia.maps.core.Variants;

/**
 * Generic URL to retrieve information from the places services. This class can
 * be used for data requests. This class is abstract and it must be
 * extended for each specific request.
 *
 */
public abstract class PlacesUrl
    extends RequestURL
{

    /**
     * The base address comes from the current variant's place request setting.
     */
    public PlacesUrl()
    {
        this(Variants.getVariant().getPlaceRequest());
    }

    public PlacesUrl(String s)
    {
        super(s);
    }

    /**
     * The only token added to these URLs is the application code.
     */
    protected void appendTokens(ApplicationContext context)
    {
        appendAppCode(context);
    }

    /**
     * Appends a location to the query portion of the url.
     * @param geocoordinate the location.
     * @param cgen the cgen filter.
     * @param uncertainty the uncertainty filter.
     */
    public final void appendLocation(GeoCoordinate geocoordinate, String cgen, int uncertainty)
    {
        // Builds "lat,lon" followed by optional filters. For example, 52.5,13.4 with cgen "gps"
        // and uncertainty 100 gives 52.5,13.4;cgen=gps;u=100.
        StringBuffer s = new StringBuffer();
        s.append(geocoordinate.getLatitude());
        s.append(",");
        s.append(geocoordinate.getLongitude());
        // A null or empty cgen is left out.
        if(cgen != null && !cgen.equals(""))
        {
            s.append(";");
            s.append("cgen");
            s.append("=");
            s.append(cgen);
        }
        // Negative values are left out, so -1 means no uncertainty. Zero is still sent.
        if(uncertainty >= 0)
        {
            s.append(";");
            s.append("u");
            s.append("=");
            s.append(uncertainty);
        }
        // Added unencoded, so the ";", "," and "=" separators reach the service literally.
        appendUnencodedQuery("at", s.toString());
    }
}
