package places;

/**
 * URL for search.
 *
 */
public class DiscoverUrl
    extends PlacesUrl
{

    /**
     * Constructor with search params.
     * @param path The search path.
     */
    public DiscoverUrl(String path)
    {
        appendPath(path);
    }

    /**
     * Adds no path, for TextDiscoverUrl, which supplies the whole URL text.
     */
    protected DiscoverUrl()
    {
        super();
    }

    /**
     * Appends a category to the query portion of the url.
     * @param s the category to append.
     */
    public final void appendCategory(String s)
    {
        // Added unencoded, so the commas between categories stay literal.
        appendUnencodedQuery("cat", s);
    }

    /**
     * Appends text to the parameters part of the url.
     * @param s the text to append
     */
    public final void appendText(String s)
    {
        // Unlike the category, the text is added through appendQuery.
        appendQuery("q", s);
    }

}
