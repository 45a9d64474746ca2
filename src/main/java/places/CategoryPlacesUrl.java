package places;

/**
 * URL for place categories.
 *
 */
public final class CategoryPlacesUrl extends PlacesUrl
{

    /**
     * Requests category place list
     */
    public CategoryPlacesUrl()
    {
        appendPath("categories/places");
    }

    /**
     * Requests category data for a particular place
     *
     * @param placeId place id
     */
    public CategoryPlacesUrl(String placeId)
    {
        // Two path segments, so id "x" gives the path places/x.
        appendPath("places");
        appendPath(placeId);
    }
}
