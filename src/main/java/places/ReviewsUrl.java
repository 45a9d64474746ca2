package places;

/**
 * URL for Reviews.
 *
 */
public class ReviewsUrl extends PlacesUrl
{

    /**
     * Adds no path, for ReviewsTextUrl, which supplies the whole URL text.
     */
    protected ReviewsUrl()
    {
    }

    /**
     * Constructor with search params.
     * @param placeId gets the place id to fetch reviews.
     */
    public ReviewsUrl(String placeId)
    {
        // With id "x" the path becomes places/x/media/reviews.
        appendPath("places");
        appendPath(placeId);
        appendPath("media/reviews");
    }
}
