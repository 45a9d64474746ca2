package places;

/**
 * URL for Editorials.
 *
 */
public class EditorialsUrl extends PlacesUrl
{

    /**
     * Adds no path, for subclasses that supply the whole URL text.
     */
    protected EditorialsUrl()
    {
		super();
    }

    /**
     * Constructor with search params.
     * @param placeId gets the place id to fetch editorials.
     */
    public EditorialsUrl(String placeId)
    {
        // With id "x" the path becomes places/x/media/editorials.
        appendPath("places");
        appendPath(placeId);
        appendPath("media/editorials");
    }
}
