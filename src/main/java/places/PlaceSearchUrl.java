package places;

import com.nokia.maps.common.ApplicationContext;
import com.nokia.maps.core.RequestURL;
import com.nokia.maps.core.Variants;

/**
 * This class aims to hide details of url construction
 */
public final class PlaceSearchUrl extends RequestURL {

    /**
     * Adds the category ids to the url as one comma-separated cat parameter. Null or no ids add
     * nothing.
     */
    public final void prepare(String[] categories) {
        StringBuffer ids = new StringBuffer();
        for (int i = 0; categories != null && i < categories.length; i++) {
            if (i > 0) ids.append(',');
            ids.append(categories[i]);
        }
        appendNonNullToQuery("cat", ids.toString());
    }

    public PlaceSearchUrl() {
        // Every request starts from the variant's base URL plus the fixed vi and vpe parameters.
        super(Variants.getVariant().getDeprecatedPlaceRequest());
        
        appendQuery("vi", "places");
        appendQuery("vpe", "LBSPJME");
       
        // la is left out entirely when no default language is set.
        ApplicationContext ac = ApplicationContext.getInstance();
        // check if there is a default language to search
        if(ac.getDefaultLanguage() != null)
            appendQuery("la", ac.getDefaultLanguage());
    }

    /**
     * Adds the spatial filter to the url.
     * @param spatialFilter A valid filter to use.
     */
    public final void setArea(com.nokia.maps.common.GeoArea spatialFilter){

        // A box sends its four edges and its center as lat/lon. A circle sends only its center and
        // its radius as ds. Any other GeoArea type, including null, throws
        // IllegalArgumentException.
        if(spatialFilter instanceof com.nokia.maps.common.GeoBoundingBox){
            com.nokia.maps.common.GeoBoundingBox filterBoundingBox = (com.nokia.maps.common.GeoBoundingBox) spatialFilter;
            appendQuery("vpw", filterBoundingBox.getTopLeft().getLongitude());
            appendQuery("vpn", filterBoundingBox.getTopLeft().getLatitude());

            appendQuery("vpe", filterBoundingBox.getBottomRight().getLongitude());
            appendQuery("vps", filterBoundingBox.getBottomRight().getLatitude());

            com.nokia.maps.common.GeoCoordinate center = filterBoundingBox.getCenter();
            appendQuery("lat", center.getLatitude());
            appendQuery("lon", center.getLongitude());

        }else if(spatialFilter instanceof com.nokia.maps.common.GeoBoundingCircle){
            com.nokia.maps.common.GeoBoundingCircle filterCircle
                    = (com.nokia.maps.common.GeoBoundingCircle) spatialFilter;
            com.nokia.maps.common.GeoCoordinate center = filterCircle.getCenter();
            appendQuery("lat", center.getLatitude());
            appendQuery("lon", center.getLongitude());

            appendQuery("ds", filterCircle.getRadius());

        }else{
            throw new IllegalArgumentException("Sorry unsupported spatial filter.");
        }
    }

    /**
     * Adds the search text to the url.
     * @param searchText A valid search text to use.
     */
    public final void setQuery(String searchText) {
        appendQuery("q", searchText);
    }

    /**
     * Builds the url
     * @param endPosition Defines the end postion of the requested locations
     * @return The link
     */
    public final String urlWithEnd(int endPosition) {

        // The end position is added to a copy of the URL text and not stored, so repeated calls do
        // not stack several to parameters. Example: endPosition 50 appends &to=50.
        StringBuffer fullUrl = new StringBuffer(this.toString());

        fullUrl.append("&");
        fullUrl.append("to");
        fullUrl.append("=");
        fullUrl.append(endPosition);

        return fullUrl.toString();
    }
}
