package places;

/**
 * URL for Images.
 *
 */
public class ImagesUrl extends PlacesUrl
{

    /**
     * Adds no path, for subclasses that supply the whole URL text.
     */
    protected ImagesUrl()
    {
		super();
    }

    /**
     * Constructor with search params.
     * @param placeId gets the place id to fetch images.
     */
    public ImagesUrl(String placeId)
    {
        // With id "x" the path becomes places/x/media/images.
        appendPath("places");
        appendPath(placeId);
        appendPath("media/images");
    }
}
