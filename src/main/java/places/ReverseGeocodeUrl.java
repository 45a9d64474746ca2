package places;

import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.core.RequestURL;
import com.nokia.maps.core.Variants;

/**
 * The URL of a reverse geocoding request: the coordinate as lat and lon.
 */
public final class ReverseGeocodeUrl extends RequestURL {

    public ReverseGeocodeUrl() {
        super(Variants.getVariant().getRevGeocoderRequest());
        appendPath("reversegeocode");
    }

    public final void setCoordinate(GeoCoordinate gc) {
        appendQuery("lat", gc.getLatitude());
        appendQuery("lon", gc.getLongitude());
    }

    /**
     * @return the URL with the number of results wanted, such as "...&total=5"; the URL itself
     * is left as it was
     */
    public final String urlWithEnd(int count) {
        return toString() + AMPERSAND + GEO_RGEO_SIZE + EQUAL + count;
    }
}
