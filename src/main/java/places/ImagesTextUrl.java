package places;

/**
 * URL for images given as text.
 *
 */
public final class ImagesTextUrl extends ImagesUrl
{
    private final String text;

    /**
     * Constructor with the URL text.
     * @param s the base text of the URL
     */
    public ImagesTextUrl(String s)
    {
        super();
        text = s;
    }

    /**
     * Generates string representation of the url: the text followed by
     * the NLP parameter.
     * @return A string representation of the URL.
     */
    public final String toString()
    {
        // The stored text is used verbatim, in place of any path built by the superclass. Only the
        // NLP parameter is added.
        StringBuffer result = new StringBuffer(text);
        appendNLPParameter(result);
        return result.toString();
    }
}
