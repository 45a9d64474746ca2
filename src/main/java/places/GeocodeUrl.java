package places;

import com.nokia.maps.core.RequestURL;
import com.nokia.maps.core.Variants;

/**
 * The URL of a geocoding request: the address as free text (q) or by field.
 */
public final class GeocodeUrl extends RequestURL {

    public GeocodeUrl() {
        super(Variants.getVariant().getGeocoderRequest());
        appendPath("geocode");
    }

    public final void setLocation(String location) {
        appendQuery(QUERY, location);
    }

    /**
     * Adds each field of the address that is set, under the name the response uses for it.
     */
    public final void setAddress(AddressImpl a) {
        appendNonNullToQuery("countryCode", a.getCountryCode());
        appendNonNullToQuery("state", a.getState());
        appendNonNullToQuery("county", a.getCounty());
        appendNonNullToQuery("city", a.getCity());
        appendNonNullToQuery("district", a.getDistrict());
        appendNonNullToQuery("postCode", a.getPostalCode());
        appendNonNullToQuery("street", a.getStreet());
        appendNonNullToQuery("houseNumber", a.getHouseNumber());
    }

    /**
     * @return the URL with the number of results wanted, such as "...&total=5"; the URL itself
     * is left as it was
     */
    public final String urlWithEnd(int count) {
        return toString() + AMPERSAND + GEO_RGEO_SIZE + EQUAL + count;
    }
}
